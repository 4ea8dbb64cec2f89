package unnamed;

// House editor: moves an object to a new place.
public final class ActionSender extends BaseHandler {
    private static ActionSender instance;

    public static ActionSender getInstance() {
        if (instance == null) {
            instance = new ActionSender();
        }
        return instance;
    }

    /**
     * Packet -40 is an int id, four shorts and one byte, in this order.
     */
    public final void send(int id, int x, int y, int toX, int toY, int alpha) {
        startPacket((byte) -40);
        putInt(id);
        putShort(x);
        putShort(y);
        putShort(toX);
        putShort(toY);
        putByte(alpha);
        sendPacket();
    }

    // House editor: takes the object ref off cell (tx, ty).
    public final void remove(int ref, int tx, int ty) {
        // The cell coordinates go out as single bytes.
        startPacket((byte) -66);
        putShort(ref);
        putByte(tx);
        putByte(ty);
        sendPacket();
    }
}
