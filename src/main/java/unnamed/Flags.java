package unnamed;

// Global display and mode flags.
public final class Flags {
    // wider than high: menus use the alternative frame and colours
    public static boolean landscape;
    // actors are looked up in the table game instead of the map
    public static boolean battleMode;
}
