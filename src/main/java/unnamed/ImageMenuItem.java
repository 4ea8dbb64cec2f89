package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageMenuItem extends MenuItem {
  private final int spriteIndex;

  ImageMenuItem(String text, Callback callback, int spriteIndex) {
    super(text, callback);
    this.spriteIndex = spriteIndex;
  }

  public final void draw(Graphics graphics, int x, int y) {
    PopupMenu.effect.draw(spriteIndex, x, y, 0, 3, graphics);
  }
}
