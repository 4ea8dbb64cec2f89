package unnamed;

import java.util.Vector;

// In-game menu tree: the panel shown now and the root it returns to.
public final class Menu {
    private static Menu instance;
    public Vector rootPanel = new Vector();
    /**
     * current starts as the same Vector as rootPanel, not a copy.
     */
    public Vector current = rootPanel;

    public static Menu getInstance() {
        if (instance == null) {
            instance = new Menu();
        }
        return instance;
    }
}
