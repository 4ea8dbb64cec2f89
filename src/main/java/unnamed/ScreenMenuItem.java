package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu row that draws the slot icon.
 */
final class ScreenMenuItem
  extends MenuItem
{
  ScreenMenuItem(String text)
  {
    // Passes 1 to MenuItem with no submenu id.
    super(text, 1);
  }

  public final void paint(Graphics graphics, int x, int y)
  {
    // Always draws the same slot icon.
    FarmScreen.slotIcon.draw(0, x, y, 0, 3, graphics);
  }

}
