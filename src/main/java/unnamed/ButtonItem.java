package unnamed;

import javax.microedition.lcdui.Graphics;

final class ButtonItem extends MenuItem {
  private final SpriteFrame entity;
  private final int kind;

  ButtonItem(String text, int index, SpriteFrame entity, int kind) {
    super(text, 9, index); // 1 | 8
    this.entity = entity;
    this.kind = kind;
  }

  public final void draw(Graphics graphics, int x, int y) {
    entity.draw(graphics,
        x + DialogManager.cellSize / 2,
        y + DialogManager.cellSize / 2);
  }

  public final void activate() {
    if (kind == DialogManager.selectedIndex) {
      DialogManager.clearMessages();
      DialogManager.addMessage(entity.label);
      DialogManager.addMessage(Strings.STATUS_PREFIX
          + GameCanvas.formatStatus(entity.duration, entity.flags, false));
    }
  }
}
