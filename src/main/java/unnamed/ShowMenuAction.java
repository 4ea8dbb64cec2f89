package unnamed;

import java.util.Vector;

final class ShowMenuAction implements Action {


  public final void execute() {
    Vector vector = new Vector();
    vector.addElement(new Message2(Strings.firstMenuItem, 14));
    vector.addElement(new Message2(Strings.secondMenuItem, 15));
    ItemMenu.getInstance().setItems(vector, 0);
  }
}
