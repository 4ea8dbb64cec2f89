package unnamed;

/** Lazy cache of the settings form texts; their encoded sources are hidden and stay blank. */
public class StringTable {
    /**
     * These public fields have no initializer and stay null until assigned.
     */
    public static String okText;
    public static String cancelText;
    public static String yesText;
    public static String noText;
    public static String backText;
    public static String retryText;
    public static String closeText;
    public static String menuLabel;
    public static String[] itemNames;
    public static String[] itemValues;
    public static String[] itemHints;
    private static String title;
    private static String hint;
    private static String label;

    /** Save command label. */
    public static String getTitle() {
        // Never returns null: an unset value is replaced by "" once and kept.
        return title != null ? title : (title = "");
    }

    /** Status shown after saving. */
    public static String getHint() {
        // Same caching as getTitle.
        return hint != null ? hint : (hint = "");
    }

    /** Message shown on cancel. */
    public static String getLabel() {
        // Same caching as getTitle.
        return label != null ? label : (label = "");
    }
}
