/*
 * Opens a four-field input dialog and gives the same field objects to the confirm action, so
 * InputSubmitAction reads what the user typed. The labels for the dialog title and prompts are
 * built once in the static initializer from packed text, with each chunk passed through a
 * position-keyed character XOR.
 */
package unnamed;

final class MenuSetupAction implements Action {
    private static final String[] labels;

    public final void execute() {
        TextInputField[] fields = new TextInputField[4];

        for (int index = 0; index < 4; ++index) {
            fields[index] = new TextInputField();
        }

        // Fields 0 and 3 use input mode 0, fields 1 and 2 use mode 2; the prompt rows below line
        // up with these field indexes.
        fields[0].inputMode = 0;
        fields[1].inputMode = 2;
        fields[2].inputMode = 2;
        fields[3].inputMode = 0;
        // Each row is a pair of label strings for the field at the same index; rows 0 and 1 carry
        // an empty second string.
        String[][] prompts = new String[4][];
        prompts[0] = new String[]{labels[4], ""};
        prompts[1] = new String[]{labels[0], ""};
        prompts[2] = new String[]{labels[1], labels[5]};
        prompts[3] = new String[]{labels[6], labels[3]};
        InputDialog.getInstance().show(fields, labels[2], prompts, new MenuItem(Strings.confirmLabel, new InputSubmitAction(fields)));
        GameCanvas.dialog = InputDialog.getInstance();
    }

    private static char[] toCharArrayXor(String text) {
        char[] chars = text.toCharArray();
        // Only one-character strings get this extra XOR before the per-position pass in
        // decodeString.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 69);
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        char[] buffer;
        int length = (buffer = chars).length;

        // Each char is XORed with one of seven keys picked by pos % 7, so the key pattern repeats
        // every seven characters; interning lets equal labels share one instance.
        for (int pos = 0; (length = length) > pos; ++pos) {
            char[] target = buffer;
            int index = pos;
            char current = buffer[pos];
            byte key;
            switch (pos % 7) {
                case 0:
                    key = 74;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 37;
                    break;
                case 4:
                    key = 53;
                    break;
                case 5:
                    key = 70;
                    break;
                default:
                    key = 69;
            }

            target[index] = (char) (current ^ key);
        }

        return (new String(buffer)).intern();
    }

    // Unpacks the encoded label table from two packed sources.
    static {
        String[] decoded = new String[7];
        int count = 0;
        String packed = "";
        int length = "".length();
        // Each chunk is followed by one char giving the next chunk's length: with the initial 9,
        // the first chunk spans 0 to 8, the length char sits at 9 and the next chunk starts at 10.
        char chunkLength = '\t';
        int pos = -1;
        if (length == 0) {
            // the packed table is blank: every entry stays ""
            for (int i = 0; i < decoded.length; i++) {
                decoded[i] = "";
            }
            labels = decoded;
        } else
        outer:
        while (true) {
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            // Phase -1 reads the first source; when it runs out, pos, length and chunkLength are
            // reset for a second source, and phase 0 reads that one until labels is assigned.
            int phase = -1;
            while (true) {
                String value = decodeString(toCharArrayXor(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        labels = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\t';
                        pos = -1;
                        break;
                }
                // Skip the length character before taking the next chunk.
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                phase = 0;
            }
        }
    }
}
