package unnamed;

import java.util.Vector;

final class ShowMenuAction implements Action {


  public final void execute() {
    Vector vector = new Vector();
    vector.addElement(new MenuItem(Strings.firstMenuItem, 14));
    vector.addElement(new MenuItem(Strings.secondMenuItem, 15));
    PopupMenu.getInstance().setItems(vector, 0);
  }
}
