package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelIcon extends MenuItem
{
	private final Label tile;

	LabelIcon(String text, LabelScreen type, Label tile)
	{
		super(text, type);
		this.tile = tile;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameDataStore.drawImage(g, tile.image,
		x,
		y,
		3);
	}
}
