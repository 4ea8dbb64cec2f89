package unnamed;

import javax.microedition.lcdui.Graphics;

final class GridItem extends MenuItem {
  private final int cellIndex;

  GridItem(String text, int index, int cellIndex) {
    super(text, index);
    this.cellIndex = cellIndex;
  }

  public final void draw(Graphics graphics, int x, int y) {
    PopupMenu.effect.drawCell(
        cellIndex / PopupMenu.effect.columns,
        cellIndex % PopupMenu.effect.columns,
        x, y, 3, graphics);
  }
}
