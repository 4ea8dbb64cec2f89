package unnamed;

import javax.microedition.lcdui.Graphics;

final class TextureMenuItem extends MenuItem {
  private final Label source;

  TextureMenuItem(String text, int index, Label source) {
    super(text, 18, index); // 2 | 16
    this.source = source;
  }

  public final void draw(Graphics graphics, int x, int y) {
    GameDataStore.drawImageOf(graphics, source.position, x, y, 3);
  }
}
