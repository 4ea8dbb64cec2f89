package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelIcon extends MenuItem
{
	private final Label tile;

	LabelIcon(String text, Action type, Label tile)
	{
		super(text, type);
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
