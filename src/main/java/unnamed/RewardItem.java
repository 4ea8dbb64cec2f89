package unnamed;

/** An item won at the end of a match. */
public class RewardItem {
    public short itemId;
    public String name;
    /**
     * count is a byte, so it holds at most 127.
     */
    public byte count;
    public byte kind;
}
