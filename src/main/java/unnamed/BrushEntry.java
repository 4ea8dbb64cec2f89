/*
 * Menu entry that pairs a label and Action with a SpriteFrame brush, which paint draws at the
 * given x, y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BrushEntry extends MenuItem {

	private final SpriteFrame brush;

	BrushEntry(String label, Action action, SpriteFrame brush) {
		super(label, action);
		this.brush = brush;
	}

	public final void paint(Graphics g, int x, int y) {
		brush.draw(g, x, y);
	}
}
