/*
 * Menu item of kind 17 that draws the image selected by its label's position field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TileIcon extends MenuItem
{
	private final Label tile;

	TileIcon(String text, int parentIndex, Label tile)
	{
		super(text, 17, parentIndex);
		this.tile = tile;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameDataStore.drawImageOf(g, tile.position,
		x,
		y,
		3);
	}
}
