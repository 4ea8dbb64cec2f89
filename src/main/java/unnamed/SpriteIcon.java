/*
 * Menu item of kind 17 that draws its sprite from the shared icon sheet, one pixel right and down
 * of the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SpriteIcon extends MenuItem
{
	private final int spriteId;

	SpriteIcon(String text, int parentIndex, int spriteId)
	{
		super(text, 17, parentIndex);
		this.spriteId = spriteId;
	}

	public final void paint(Graphics g, int x, int y)
	{
		SpriteSheets.icons.draw(spriteId,
		x + 1,
		y + 1, 0, 3, g);
	}
}
