package unnamed;

// Settings and sound: one settings array (slot 4 = region) kept in the record store, and the options screen.
public final class Audio {
    private static Audio instance;
    public Profile profile;

    public static Audio getInstance() {
        if (instance == null) {
            instance = new Audio();
        }
        return instance;
    }

    public void load() {
    }
}
