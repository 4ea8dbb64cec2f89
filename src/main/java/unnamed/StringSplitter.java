package unnamed;

import java.util.Vector;

/**
 * This class provides String tokenization.
 */
public final class StringSplitter
{

    /**
     * Set while the bot waits for the server's answer to 64, 71, 62, 66 and 73
     */
    static boolean plotReplyPending;
    static boolean animalBuyReplyPending;
    static boolean buyReplyPending;
    static boolean harvestReplyPending;
    static boolean sellReplyPending;

    /**
     * Splits a String at each occurrence of a delimiter.
     * 
     * @param in the string to tokenize
     * @param delim the String to split on
     * @return The tokens in the data as an array of Strings
     */
    public static String[] split(String in, String delim)
    {
        if (delim.length() == 0)
        {
            return new String[] { in };
        }
        Vector tokens = new Vector();
        if (!in.endsWith(delim))
        {
                in += delim;
        }
        int pos = 0;
        int offset = 0;
        while ((offset = in.indexOf(delim, pos)) != -1)
        {
            tokens.addElement(in.substring(pos, offset));
            pos = offset + delim.length();
        }
        String outData[] = new String[tokens.size()];
        tokens.copyInto(outData);
        return outData;
    }
}
