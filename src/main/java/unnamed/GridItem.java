package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridItem extends MenuItem {
  private final int cellIndex;

  GridItem(String text, int index, int cellIndex) {
    super(text, index);
    this.cellIndex = cellIndex;
  }

  public final void draw(Graphics graphics, int x, int y) {
    ItemMenu.sprites.drawCell(
        cellIndex / ItemMenu.sprites.columns,
        cellIndex % ItemMenu.sprites.columns,
        x, y, 3, graphics);
  }
}
