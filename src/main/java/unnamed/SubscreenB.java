package unnamed;

// S->C 61 sub 7: a table game played on the card table screen with the card handler.
public final class SubscreenB {

    public static void open() {
        // Sets the mode and the room screen before the packet handler switches.
        GameState.gameMode = 7;
        BattleState.activeMode = BattleState.defaultMode;
        TurnController.open(1, RoomScreen.getInstance());
        ServerPacketHandler.instance.handler = RoomHandler.getHandler();
    }
}
