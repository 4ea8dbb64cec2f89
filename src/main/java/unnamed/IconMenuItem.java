package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * A menu row that draws the image of its item; activating it shows the item's name and label.
 */
final class IconMenuItem
  extends MenuItem
{
  private final ItemData item;
  private final int kind;

  IconMenuItem(String text, int submenuId, ItemData item, int kind)
  {
    super(text, 12, submenuId);
    this.item = item;
    this.kind = kind;
  }

  public final void paint(Graphics graphics, int x, int y)
  {
    // Centres the image in the menu cell by offsetting half the cell size on both axes; the last
    // argument is passed through unchanged.
    GameData.findCrop(this.item.id).draw(graphics, 7, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, 3);
  }

  public final void activate()
  {
    // Only the selected row responds; the others do nothing when activated.
    if (this.kind == DialogManager.selectedIndex)
    {
      // The info lines are cleared, then the name and the label are added.
      DialogManager.clearMessages();
      DialogManager.addMessage(this.item.name);
      DialogManager.addMessage(Strings.itemLabel + this.item.count);
    }
  }

}
