package unnamed;

import java.util.Vector;

/** An item stack or item definition: id, count, name and its two prices. */
public class ItemData {
    public short id;
    public int count;
    public String name;
    /** [0] unit price, [1] second-currency price. */
    public int[] prices = new int[2];
    public byte category;
    /** Tile index of the item's picture. */
    public short cost;

    /** First stack in the list with this id, or null. */
    public static ItemData find(Vector list, int id) {
        // Every element must be an ItemData, or the cast throws ClassCastException.
        for (int i = 0; i < list.size(); i++) {
            ItemData item = (ItemData) list.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }
}
