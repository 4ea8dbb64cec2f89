package unnamed;

// S->C 61 sub 3: a card game starts; its packets go to RoomHandler on the card table.
public final class SessionMessageHandler {

    public static void register() {
        // Only forwards; the card-game registration lives in RoomHandler.
        RoomHandler.register();
    }
}
