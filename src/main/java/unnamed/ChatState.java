package unnamed;

// S->C 61 sub 22: handler of the table game played on the card table (game kind 3); the table
// packets have the card game's layout, so they are passed on to RoomHandler.
public final class ChatState implements MessageHandler {
    public static ChatState instance;

    /**
     * Nothing is handled here: every packet goes unchanged to the current RoomHandler handler.
     */
    public final void handleMessage(DataPacket packet) {
        RoomHandler.getHandler().handleMessage(packet);
    }
}
