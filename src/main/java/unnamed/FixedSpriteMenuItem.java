package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A menu row that draws a fixed sprite.
 */
final class FixedSpriteMenuItem
  extends MenuItem
{
  FixedSpriteMenuItem(String text)
  {
    // Passes 11 to MenuItem with no submenu id, unlike IconMenuItem.
    super(text, 11);
  }

  public final void paint(Graphics graphics, int x, int y)
  {
    // Draws zone image 65 at the given point.
    GameData.drawZoneImage(graphics, 65, x, y, 3);
  }

}
