package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageEntry extends MenuItem {

	ImageEntry(String label) {
		super(label, 2);
	}

	public final void paint(Graphics g, int x, int y) {
		g.drawImage(FarmScreen.iconImage2, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
}
