package unnamed;

// Page switcher: opens a page of the game by number (8 = the map).
public final class ScreenManager {
    public static final int MAP_PAGE = 8;
    private static ScreenManager instance;
    public int current = MAP_PAGE;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void open(int page) {
        current = page;
        // Only the map page opens a screen; any other number only records current.
        if (page == MAP_PAGE) {
            Battle.getInstance().show();
        }
    }
}
