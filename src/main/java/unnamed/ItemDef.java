/*
 * Plain data record for one item: type, category, rarity, stack and equip flags, price and name.
 */
package unnamed;

public final class ItemDef {
    public byte type;

    public byte category;

    public byte rarity;

    public boolean stackable;

    public boolean equipped;

    public int price;

    public String name;
}
