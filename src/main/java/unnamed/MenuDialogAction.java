/*
 * Opens a three-entry popup menu: the menu item given to the constructor, an entry whose action is
 * a ClearQueueTask that receives this action, and a confirm entry that runs ShowConfirmAction. The
 * second entry's label is built once when the class loads by passing a string through
 * scrambleChars and then unscrambleChars.
 */
package unnamed;

import java.util.Vector;

/** Shows a menu with the given item and two further entries. */
final class MenuDialogAction implements Action
{

    /** Label of the second menu entry. */
    private static final String secondEntryLabel = unscrambleChars(scrambleChars(""));

    /** The menu item. */
    private final MenuItem menuItem;

    /**
     * Instantiates a new menu dialog action.
     * 
     * @param menuItem
     *                 the first menu item
     */
    MenuDialogAction(MenuItem menuItem)
    {
        this.menuItem = menuItem;
    }

    /**
     * Opens the menu.
     */
    public final void execute()
    {
        Vector items = new Vector();
        // Added first, so the caller's item is the top entry and the two fixed entries follow it.
        items.addElement(menuItem);
        items.addElement(new MenuItem(secondEntryLabel, new ClearQueueTask(this)));
        items.addElement(new MenuItem(Strings.confirmMenuLabel, new ShowConfirmAction()));
        PopupMenu.getInstance().setItems(items, 0);
    }

    /**
     * Turns the string into a char array; only a one-character array gets an extra XOR before
     * unscrambleChars runs.
     */
    private static char[] scrambleChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            ac[0] ^= 0x60;
        }
        return ac;
    }

    private static String unscrambleChars(char ac[])
    {
        int length = ac.length;
        for (int i = 0; i < length; i++)
        {
            int key;
            // The XOR key repeats every 7 positions, so indexes 0 and 7 use the same key.
            switch (i % 7)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 14;
                    break;
                case 4:
                    key = 81;
                    break;
                case 5:
                    key = 11;
                    break;
                default:
                    key = 96;
                    break;
            }
            ac[i] = (char) (ac[i] ^ key);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return (new String(ac)).intern();
    }
}
