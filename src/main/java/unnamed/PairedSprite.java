package unnamed;

import javax.microedition.lcdui.Graphics;

final class PairedSprite extends MenuItem
{
	private final byte[] tileIds;
	private final int tileIndex;

	PairedSprite(String text, int parentIndex, byte[] tileIds, int tileIndex)
	{
		super(text, 19, parentIndex);
		this.tileIds = tileIds;
		this.tileIndex = tileIndex;
	}

	public final void paint(Graphics g, int x, int y)
	{
		Tile tile = (Tile) Resources.getTile((short) 0);
		tile.draw(g,
		x + 2 + tile.offsetX[0] * Metrics.scale,
		y + 21 + 20 * (Metrics.scale - 1) + tile.offsetY[0] * Metrics.scale, 0);
		tile = (Tile) Resources.getTile(tileIds[tileIndex]);

		tile.draw(g,
		x + 2 + tile.offsetX[0] * Metrics.scale,
		y + 21 + 20 * (Metrics.scale - 1) + tile.offsetY[0] * Metrics.scale, 0);
	}
}
