package unnamed;

/** Ends the running game session and returns to the start. */
public final class GameController {
    private static GameController instance;

    public static GameController getInstance() {
        if (instance == null) {
            instance = new GameController();
        }
        return instance;
    }

    /**
     * Ending the session is left to the packet handler.
     */
    public final void reset() {
        PacketHandler.getInstance().resetGame();
    }
}
