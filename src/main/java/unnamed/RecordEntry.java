package unnamed;

import java.util.Vector;

// A task description with its map locations (packet -42; points: z = map, x, y).
public final class RecordEntry {
    public short id;
    public String name;
    public String title;
    public String description;
    public String reward;
    public String note;
    /**
     * Each point holds the map in z and the position in x and y.
     */
    public Vector points;
}
