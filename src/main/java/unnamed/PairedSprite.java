/*
 * Draws two animated sprites in layers: object 0 as the base, then the one chosen from tileIds on
 * top. Each is shifted by its own first-frame offset times the scale factor. With factor 2, y
 * becomes y + 41 + 2*offsetY.
 */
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
		AnimatedSprite tile = (AnimatedSprite) GameDataStore.getObject((short) 0);
		tile.draw(g,
		x + 2 + tile.offsetX[0] * Scale.factor,
		y + 21 + 20 * (Scale.factor - 1) + tile.offsetY[0] * Scale.factor, 0);
		// tileIndex must be a valid index into tileIds, and the object found must be an
		// AnimatedSprite, or the cast fails.
		tile = (AnimatedSprite) GameDataStore.getObject(tileIds[tileIndex]);

		tile.draw(g,
		x + 2 + tile.offsetX[0] * Scale.factor,
		y + 21 + 20 * (Scale.factor - 1) + tile.offsetY[0] * Scale.factor, 0);
	}
}
