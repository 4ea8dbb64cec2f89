package unnamed;

import javax.microedition.lcdui.Image;

// Way home from the farm: the farm menu's "back to the map" entry and the cursor arrow.
public final class HomeScreen {
    private static HomeScreen instance;
    /**
     * 9 px per Scale.factor, built once when the class loads.
     */
    public static Image arrowImage = createArrow(9 * Scale.factor);
    public MenuItem menuCommand;

    public static HomeScreen getInstance() {
        if (instance == null) {
            instance = new HomeScreen();
        }
        return instance;
    }

    private HomeScreen() {
        menuCommand = new MenuItem(Strings.exitLabel, new Action() {
            public void execute() {
                FarmScreen.getInstance().hide();
            }
        });
    }

    /** A yellow arrow pointing down, size pixels wide. */
    private static Image createArrow(int size) {
        int[] rgb = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // A pixel is lit when it lies within (size - y) / 2 of the centre column, so the
                // arrow narrows to a point at the bottom. For size 9, row 0 is all 9 pixels and
                // row 8 is x = 4 only.
                rgb[y * size + x] = Math.abs(x - size / 2) <= (size - y) / 2 ? 0xFFFFD000 : 0;
            }
        }
        return Image.createRGBImage(rgb, size, size, true);
    }
}
