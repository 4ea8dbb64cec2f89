package unnamed;

/** One reward of a lucky-wheel spin: 1 item, 2 gold, 3 experience, 4 points. */
public class ResultItem {
    /**
     * type selects which of itemId, gold, exp or points applies.
     */
    public byte type;
    public short itemId;
    public String text;
    public int gold;
    public int exp;
    public int points;
    /** Screen position of its floating text. */
    public int x;
    public int y;
}
