package unnamed;

// Opens the stored game state at start.
public final class Storage {
    private static Storage instance;

    /**
     * Created on the first call. Later calls return the same object.
     */
    public static Storage getInstance() {
        if (instance == null) {
            instance = new Storage();
        }
        return instance;
    }

    public void open() {
        GameDataStore.loadGameState();
    }
}
