package unnamed;

/** An item held by an actor: id, count, name and the progress of its timer. */
public class ItemEntry {
    public short id;
    public int count;
    public String name;
    public String extra;
    public int percent;

    public ItemEntry() {
    }

    /**
     * Count, name, extra and percent keep their defaults of 0 or null.
     */
    public ItemEntry(short id) {
        this.id = id;
    }
}
