package unnamed;

import java.util.Vector;

// Spot activity helpers: the server's bite frames and the log of results.
public final class BattleStore {
    // results of this session: {actorId, itemId}
    public static Vector records = new Vector();

    /** Frame flags of a bite animation: 1 = the frame has image data, 0 = empty (skipped). */
    public static void startAnimation(BattleScreen screen, byte[][] frameData) {
        // Only indexes covered by both arrays are set, and screen.frames and frameFlags must
        // exist. A frame counts only if it has data and a loaded image.
        for (int i = 0; i < frameData.length && i < screen.frameFlags.length; i++) {
            screen.frameFlags[i] = (byte) (frameData[i] != null && frameData[i].length > 0
                    && screen.frames[i] != null ? 1 : 0);
        }
        screen.frameIndex = 0;
        screen.startTime = System.currentTimeMillis();
    }

    /** Logs one result of an actor (item id, < 0 = nothing caught). */
    public static void saveRecord(int actorId, short itemId) {
        records.addElement(new int[] {actorId, itemId});
        // Keeps the newest 50 results; the oldest is dropped first.
        if (records.size() > 50) {
            records.removeElementAt(0);
        }
    }
}
