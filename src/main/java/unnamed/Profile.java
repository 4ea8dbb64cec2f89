package unnamed;

// The device profile kept with the settings: screen size and touch support at start.
public final class Profile {
    public int width;
    public int height;
    public boolean touch;

    public static Profile create() {
        Profile p = new Profile();
        p.width = GameCanvas.screenWidth;
        p.height = GameCanvas.screenHeight;
        p.touch = GameCanvas.canvas != null && GameCanvas.canvas.hasPointerEvents();
        return p;
    }
}
