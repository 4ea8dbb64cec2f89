package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ListMenuBuilder implements Action {
    private final String name;
    private final String[] options;
    private final int value;
    private final byte flags;
    private final byte[] data;
    private static final String[] strings;
    final ItemListScreen owner;
    private static final String cached;

    ListMenuBuilder(ItemListScreen owner, String name, String[] options, int value, byte flags, byte[] data) {
        this.owner = owner;
        this.name = name;
        this.options = options;
        this.value = value;
        this.flags = flags;
        this.data = data;
    }

    public final void execute() {
        Vector items = new Vector();
        int index;
        if (!ItemListScreen.isReloading(this.owner) && this.name.equals(ItemListScreen.mainKey)) {
            items.addElement(new MenuItem(strings[1], 50));
        }

        for (index = 0; index < this.options.length; ++index) {
            items.addElement(new MenuItem(this.options[index], new MenuItemAction(this, this.value, this.flags, this.data, index)));
        }

        PopupMenu.getInstance().setItems(items, 1);
    }

    private static String readStream(XorInputStream input) {
        StringBuffer buffer = new StringBuffer();

        try {
            int read;
            while ((read = input.read()) != -1) {
                buffer.append((char) read);
            }
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return buffer.toString();
    }

    public static String getCachedString() {
        return cached != null ? cached : strings[0];
    }

    private static String decodeString(char[] chars) {
        char[] buffer;
        int length = (buffer = chars).length;

        for (int pos = 0; (length = length) > pos; ++pos) {
            char[] target = buffer;
            int index = pos;
            char current = buffer[pos];
            byte key;
            switch (pos % 7) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 20;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 7;
                    break;
                default:
                    key = 91;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }

    private static char[] toCharArrayXor(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 91);
        }

        return chars;
    }

    // Unpacks the encoded string table, then loads the cached text from a resource.
    static {
        String[] decoded = {"", "", ""};
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0002';
        int pos = -1;
        while (length > 0) {
            pos++;
            String value = decodeString(toCharArrayXor(packed.substring(pos, pos + chunkLength)));
            decoded[count++] = value;
            if ((pos += chunkLength) >= length) {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        strings = decoded;
        String text = null;
        try { // the resource name is hidden (blank): no cached text
            text = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(readStream(new XorInputStream(GameUtil.openResource(StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(strings[2])))))))));
        } catch (RuntimeException e) {
        }
        cached = text;
    }
}
