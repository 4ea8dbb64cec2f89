package unnamed;

import javax.microedition.lcdui.Displayable;

public final class MenuLayout {

    int x0;
    int y0;
    int width;
    int height;
    int itemWidth;
    int itemHeight;
    int anchor;
    int cursor;
    int rowHeight;
    int colWidth;
    int columns;
    int rows;
    int padding;
    int visibleCount;
    String[] leftLabels;
    private String[] defaultLabels;
    String[] upperLabels;
    private String[] fallbackLabels;
    String[] activeLabels;
    byte[] keyCodes;
    int selected;
    public boolean pressed = false;
    boolean dirty;
    long lastTime;
    String softKeyLabels[];
    byte softKeyCodes[];

    static void updateInput() {
        if (GameCanvas.pendingCount > 0)
            TextInputField.currentAction.execute();
        else
        if (ModalDialog.visible)
            ModalDialog.getInstance().content.run();
        else
        if (GameCanvas.currentScreen.centerCommand != null && GameCanvas.currentScreen.centerCommand.label.equals(Strings.CONFIRM_KEY))
            GameCanvas.currentScreen.centerCommand.action.execute();
    }

    void selectLabels() {
        switch (TextInputField.caseMode) {
        case 0:
        case 1:
            activeLabels = defaultLabels;
            break;

        case 2:
            activeLabels = upperLabels;
            break;

        case 3:
            activeLabels = fallbackLabels;
            break;

        default:
            break;
        }
    }

    public MenuLayout() {
        selected = -1;
        dirty = false;
        String keyLabels[] = new String[4];
        String labels[] = LABELS;
        keyLabels[0] = labels[17];
        keyLabels[1] = labels[0];
        keyLabels[2] = labels[26];
        keyLabels[3] = labels[2];
        softKeyLabels = keyLabels;
        byte keyBytes[] = new byte[4];
        keyBytes[0] = 4;
        keyBytes[1] = 7;
        keyBytes[3] = 2;
        softKeyCodes = keyBytes;
        if (GameCanvas.screenWidth >= GameCanvas.screenHeight) {
            GameCanvas.compactLayout = false;
            height = GameCanvas.screenWidth / 6 << 1;
            GameCanvas.screenWidth -= height;
            x0 = 0;
            y0 = GameCanvas.screenWidth + 4;
            height -= 4;
            width = GameCanvas.screenHeight;
            itemWidth = width / 4;
            itemHeight = height / 2;
            anchor = x0;
            cursor = y0;
            rowHeight = height / 3;
            colWidth = width / 4;
            columns = 4;
            rows = 2;
            padding = 4;
            visibleCount = 3;
            leftLabels = (new String[] {
                "", labels[9], labels[6], "", labels[4], labels[3], labels[20], labels[16]
            });
            defaultLabels = (new String[] {
                labels[7], labels[1], labels[24], Strings.CONFIRM_KEY, labels[21], labels[12], labels[18], Strings.CANCEL_KEY, labels[19], labels[15],
                labels[10], ""
            });
            upperLabels = new String[12];
            int i = 0;
            do {
                if (i >= 12)
                    break;
                upperLabels[i] = defaultLabels[i].toUpperCase();
                i++;
            } while (true);
            upperLabels[3] = defaultLabels[3];
            fallbackLabels = (new String[] {
                "", "", "", Strings.CONFIRM_KEY, "", "", "", Strings.CANCEL_KEY, "", "", "",
                ""
            });
            byte codes[] = new byte[8];
            codes[0] = -6;
            codes[1] = -1;
            codes[3] = -7;
            codes[4] = -3;
            codes[5] = -2;
            codes[6] = -4;
            codes[7] = -5;
            keyCodes = codes;
        } else {
            GameCanvas.compactLayout = true;
            width = GameCanvas.screenHeight / 6 << 1;
            GameCanvas.screenHeight -= width + 1;
            y0 = 1;
            height = ((Displayable) GameCanvas.canvas).getHeight();
            x0 = GameCanvas.screenHeight + 4;
            width -= 4;
            itemWidth = width / 2;
            itemHeight = height / 4;
            anchor = x0;
            cursor = y0;
            rowHeight = height / 4;
            colWidth = width / 3;
            columns = 2;
            rows = 4;
            padding = 3;
            visibleCount = 4;
            leftLabels = new String[8];
            leftLabels[0] = "";
            leftLabels[1] = LABELS[11];
            leftLabels[2] = LABELS[25];
            leftLabels[3] = LABELS[9];
            leftLabels[4] = LABELS[4];
            leftLabels[5] = LABELS[20];
            leftLabels[6] = "";
            leftLabels[7] = LABELS[3];
            String names[] = LABELS;
            defaultLabels = (new String[] {
                names[23], names[5], names[8], names[14], names[13], names[28], names[27], names[22], names[29], Strings.CANCEL_KEY,
                "", Strings.CONFIRM_KEY
            });
            upperLabels = new String[12];
            int j = 0;
            do {
                if (j >= 11)
                    break;
                upperLabels[j] = defaultLabels[j].toUpperCase();
                j++;
            } while (true);
            upperLabels[11] = defaultLabels[11];
            fallbackLabels = (new String[] {
                "", "", "", "", "", "", "", "", "", Strings.CANCEL_KEY,
                "", Strings.CONFIRM_KEY
            });
            byte codes[] = new byte[8];
            codes[0] = -7;
            codes[1] = -5;
            codes[3] = -1;
            codes[4] = -3;
            codes[5] = -4;
            codes[6] = -6;
            codes[7] = -2;
            keyCodes = codes;
        }
        lastTime = -1L;
        selectLabels();
    }

    private static char[] decodeChars(String str) {
        char ac[] = str.toCharArray();
        if (ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x1a);
        return ac;
    }

    private static String decodeString(char ac[]) {
        int length = ac.length;
        for (int i = 0; length > i; i++) {
            char c = ac[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 23;
                break;

            case 1:
                key = 65;
                break;

            case 2:
                key = 93;
                break;

            case 3:
                key = 59;
                break;

            case 4:
                key = 5;
                break;

            case 5:
                key = 46;
                break;

            default:
                key = 26;
                break;
            }
            ac[i] = (char)(c ^ key);
        }
        return (new String(ac)).intern();
    }

    private static final String LABELS[];

    static {
        String decoded[] = new String[30];
        for (int i = 0; i < decoded.length; i++) decoded[i] = "";
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        outer:
        while (true) {
            pos++;
            String chunk = pos < packedLength ? packed.substring(pos, pos + chunkLength) : "";
            int mode = -1;
            while (true) {
                String value = decodeString(decodeChars(chunk));
                switch (mode) {
                case 0:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        break;
                    }
                    LABELS = decoded;
                    break outer;

                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\u0004';
                    pos = -1;
                    break;
                }
                pos++;
                chunk = pos < packedLength ? packed.substring(pos, pos + chunkLength) : "";
                mode = 0;
            }
        }
    }

}
