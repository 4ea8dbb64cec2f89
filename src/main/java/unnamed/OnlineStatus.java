package unnamed;

// Whether the player is shown as online to others (S->C -35).
public final class OnlineStatus {
    private static OnlineStatus instance;
    /**
     * Starts as shown; only setVisible changes it, and it does not need getInstance.
     */
    public static boolean visible = true;

    public static OnlineStatus getInstance() {
        if (instance == null) {
            instance = new OnlineStatus();
        }
        return instance;
    }

    public static void setVisible(boolean on) {
        visible = on;
    }
}
