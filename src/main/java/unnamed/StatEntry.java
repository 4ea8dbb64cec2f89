package unnamed;

/** One stat value of an actor. */
public class StatEntry {
    /**
     * Both are short, so values outside -32768..32767 do not fit.
     */
    public short id;
    public short value;
}
