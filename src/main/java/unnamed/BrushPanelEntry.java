/*
 * Menu entry that pairs a label and ToggleAction command with a SpriteFrame brush, which paint
 * draws at the given x, y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BrushPanelEntry extends MenuItem {

	private final SpriteFrame brush;

	BrushPanelEntry(String label, ToggleAction command, SpriteFrame brush) {
		super(label, command);
		this.brush = brush;
	}

	public final void paint(Graphics g, int x, int y) {
		brush.draw(g, x, y);
	}
}
