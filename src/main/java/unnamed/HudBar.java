/*
 * Menu item bound to an action that draws frame 1 of the shared slot icon at its position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class HudBar extends MenuItem
{
	HudBar(String text, Action command)
	{
		super(text, command);
	}

	public final void paint(Graphics g, int x, int y)
	{
		FarmScreen.slotIcon.draw(1, x, y, 0, 3, g);
	}
}
