package unnamed;

// The soft-key bar at the bottom of the screen.
public final class MenuBar {
    /**
     * Static, so it is one height shared by every bar.
     */
    public static int height = 20;
    public boolean active = true;
}
