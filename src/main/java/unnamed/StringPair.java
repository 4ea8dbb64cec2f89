package unnamed;

/**
 * A pair of strings
 */
public final class StringPair
{

    /** The first string */
    public String first;

    /** The second string */
    public String second;

    /**
     * Construct a new string pair
     */

    public StringPair(String firstText, String secondText)
    {
        first = firstText;
        second = secondText;
    }
}
