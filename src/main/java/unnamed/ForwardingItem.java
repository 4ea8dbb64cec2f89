package unnamed;

import javax.microedition.lcdui.Graphics;

final class ForwardingItem extends MenuItem {
  private SpriteFrame entity;

  public ForwardingItem(String text, Action action, SpriteFrame entity) {
    super(text, action);
    this.entity = entity;
  }

  public ForwardingItem(String text, int index, SpriteFrame entity) {
    super(text, 6, index); // 2 | 4
    this.entity = entity;
  }

  public final void draw(Graphics graphics, int x, int y) {
    entity.draw(graphics, x, y);
  }
}
