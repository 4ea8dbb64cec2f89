/*
 * Fills the shared popup menu with two entries, ids 14 and 15, passing 0 as the second argument to
 * setItems.
 */
package unnamed;

import java.util.Vector;

final class ShowMenuAction implements Action {


  public final void execute() {
    Vector items = new Vector();
    items.addElement(new MenuItem(Strings.firstMenuItem, 14));
    items.addElement(new MenuItem(Strings.secondMenuItem, 15));
    PopupMenu.getInstance().setItems(items, 0);
  }
}
