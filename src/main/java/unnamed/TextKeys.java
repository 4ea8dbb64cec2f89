package unnamed;

/** Marker text of the saved config record (hidden text: blank). */
public class TextKeys {
    /**
     * Public and non-final, so it can be reassigned at run time.
     */
    public static String tag = "";
}
