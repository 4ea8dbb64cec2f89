package unnamed;

import javax.microedition.lcdui.Graphics;

final class BrushEntry extends MenuItem {

	private final SpriteFrame brush;

	BrushEntry(String label, Action palette, SpriteFrame brush) {
		super(label, palette);
		this.brush = brush;
	}

	public final void paint(Graphics g, int x, int y) {
		brush.draw(g, x, y);
	}
}
