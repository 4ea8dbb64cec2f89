/*
 * Menu item of kind 11 that always draws zone image 65 at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FixedIcon extends MenuItem
{
	FixedIcon(String text)
	{
		super(text, 11);
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameData.drawZoneImage(g, 65, x, y, 3);
	}
}
