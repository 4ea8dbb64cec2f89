package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelIcon extends MenuItem
{
	private final Label tile;

	LabelIcon(String text, Action command, Label tile)
	{
		super(text, command);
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
