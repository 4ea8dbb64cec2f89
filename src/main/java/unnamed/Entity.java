package unnamed;

import java.util.Vector;

// A placeable-object template (GameDataStore entries) or a map prop/trap (PacketHandler.readTrapList).
public final class Entity {
    public short x;
    public String label;
    public short y;
    public short image;
    public short width;
    public int hp;
    public int maxHp;
    public int cost;
    public short height;
    public byte kind;
    /**
     * No initializer: items stays null until something assigns a Vector.
     */
    public Vector items;
}
