/*
 * Holds a scroll region's type, start point and range with a dirty flag. Constructing one resets
 * the shared static cell size to 50x54, or to 108x108 at scale factor 2.
 */
package unnamed;

public final class Viewport {
    int type;
    int currentX;
    int currentY;
    int startX;
    int startY;
    int range;
    /**
     * Only the first sequence has entries: 6 or 7 alternating with 0 through 3.
     */
    static int[][] sequences = {new int[]{6, 0, 7, 1, 6, 2, 7, 3}, new int[]{}, new int[]{}};
    boolean dirty;
    /**
     * The cell sizes are static, so each new Viewport overwrites them for all instances.
     */
    static byte cellHeight;
    static byte cellWidth;


    public Viewport(int type, int startX, int startY, int range, boolean flag) {
        this.type = type;
        this.startX = startX;
        this.startY = startY;
        this.range = range;
        this.dirty = false;
        cellWidth = 50;
        cellHeight = 54;
        // Double-size cells at scale factor 2
        if (Scale.factor == 2) {
            cellWidth = 108;
            cellHeight = 108;
        }
    }
}
