package unnamed;

// A farm quest: deliver the target items to get the reward record.
public final class Quest {
    public short id;
    public String title;
    public short minLevel;
    // reward record id
    public short reward;
    // required item ids and counts
    public short[] targets;
    /**
     * Counts paired by position with targets, as the comment above describes.
     */
    public short[] amounts;
}
