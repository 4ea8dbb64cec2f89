package unnamed;

/** Icon sheets shared by the menus. */
public final class SpriteSheets {
    /** Menu icons, frame = icon id (loaded with the images of the screen that lists them). */
    public static SparkEffect icons;
}
