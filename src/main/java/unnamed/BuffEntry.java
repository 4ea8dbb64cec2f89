package unnamed;

/** An active effect on the player. */
public class BuffEntry {
    public short id;
    public String name;
    public short icon;
    public int duration;
    public byte level;
}
