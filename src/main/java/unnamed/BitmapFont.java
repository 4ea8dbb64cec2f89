package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
    implements TextRenderer {

    public BitmapFont(int fontIndex) {
        this.fontIndex = fontIndex;
        try {
            DataInputStream stream = new DataInputStream(GameUtil.openResource((new StringBuffer(String.valueOf(Strings.resourcePath()))).append(STRINGS[0]).append(LABELS[fontIndex]).toString()));
            charset = stream.readUTF();
            int length = charset.length();
            charWidths = new byte[length];
            for (int i = 0; i < charWidths.length; i++)
                charWidths[i] = stream.readByte();

            charHeight = stream.readByte();
            stream.close();
            ResourceArchive.load(Strings.FONT_ARCHIVE);
            image = ResourceArchive.getImage((new StringBuffer(String.valueOf(fontIndex))).toString());
            ResourceArchive.release();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void drawText(Graphics graphics, String text, int x, int y, int align) {
        if (image == null) { // font art missing: the system font stands in
            graphics.setFont(SYSTEM);
            graphics.setColor(fontIndex == 2 ? 0xFF6060 : 0xFFFFFF);
            graphics.drawString(text, x, y, (align == 0 ? Graphics.LEFT : align == 1 ? Graphics.RIGHT : Graphics.HCENTER) | Graphics.TOP);
            return;
        }
        int charCount = text.length();
        int startX;
        if (align == 0)
            startX = x;
        else
        if (align == 1)
            startX = x - measureWidth(text);
        else
            startX = x - (measureWidth(text) >> 1);
        for (int i = 0; i < charCount; i++) {
            lastChar = text.charAt(i);
            if (lastChar == ' ') {
                startX += charWidths[0] >> 1;
            } else {
                int index;
                if ((index = charset.indexOf(lastChar)) == -1)
                    index = 0;
                if (index >= 0)
                    graphics.drawRegion(image, 0, index * charHeight, image.getWidth(), charHeight, 0, startX, y, 20);
                startX += charWidths[index];
            }
        }

    }

    public final int measureWidth(String text) {
        if (image == null)
            return SYSTEM.stringWidth(text);
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            lastCharTemp = text.charAt(i);
            char ch = lastCharTemp;
            if (ch == ' ') {
                width += charWidths[0] >> 1;
            } else {
                int index;
                if ((index = charset.indexOf(ch)) == -1)
                    index = 0;
                width += charWidths[index];
            }
        }

        return width;
    }

    public final String[] wrapLines(String text, int width) {
        Vector lines;
        String result[] = new String[(lines = wrapToVector(text, width)).size()];
        for (int i = 0; i < result.length; i++)
            result[i] = (String)lines.elementAt(i);

        return result;
    }

    public final Vector wrapToVector(String text, int width) {
        Vector result = new Vector();
        int length;
        if ((length = text.length()) <= 1) {
            result = new Vector();
            result.addElement(text);
            return result;
        }
        String fragment = "";
        int start = 0;
        int j = 0;
        while (true) {
            if (measureWidth(fragment) < width) {
                fragment = new StringBuffer(String.valueOf(fragment)).append(text.charAt(j)).toString();
                j++;
                if (text.charAt(j) != '\n') {
                    if (j < length - 1)
                        continue;
                    j = length - 1;
                }
            }
            // step back to a word boundary so words are not split
            if (j != length - 1 && text.charAt(j + 1) != ' ') {
                int k = j;
                for (; text.charAt(j + 1) != '\n' && (text.charAt(j + 1) != ' ' || text.charAt(j) == ' ') && j != start; j--);
                if (j == start)
                    j = k;
            }
            result.addElement(text.substring(start, j + 1));
            if (j == length - 1)
                return result;
            for (start = j + 1; start != length - 1 && text.charAt(start) == ' '; start++);
            if (start == length - 1)
                break;
            j = start;
            fragment = "";
        }
        return result;
    }

    public final String replaceText(String text, String search, String replace) {
        StringBuffer ret = new StringBuffer();
        int offset = 0;
        int len = search.length();
        for (int i = text.indexOf(search); i != -1;) {
            ret.append(text.substring(offset, i)).append(replace);
            offset = i + len;
            i = text.indexOf(search, offset);
        }

        ret.append(text.substring(offset, text.length()));
        return ret.toString();
    }

    public final String[] splitText(String text, String delimiter) {
        int count = 0;
        int len = delimiter.length();
        int offset = 0;
        while ((offset = text.indexOf(delimiter, offset)) != -1) {
            offset += len;
            count++;
        }
        String result[] = new String[count + 1];
        int prev = 0;
        int i = 0;
        for (int j = text.indexOf(delimiter); j != -1;) {
            result[i] = text.substring(prev, j);
            prev = j + len;
            j = text.indexOf(delimiter, prev);
            i++;
        }

        result[i] = text.substring(prev, text.length());
        return result;
    }

    public final int lineHeight() {
        return image == null ? SYSTEM.getHeight() : charHeight;
    }

    private int fontIndex;
    private static final Font SYSTEM = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public final void drawString(Graphics g, String text, int x, int y, int align) {
        drawText(g, text, x, y, align);
    }

    public final int getHeight() {
        return lineHeight();
    }

    public final int stringWidth(String text) {
        return measureWidth(text);
    }

    public final int measureText(String text) {
        return measureWidth(text);
    }

    public final String[] wrapText(String text, int width) {
        return wrapLines(text, width);
    }

    private Image image;
    private String charset;
    private byte charWidths[];
    private int charHeight;
    private static String LABELS[];
    private char lastChar;
    private char lastCharTemp;

    private static char[] decodeChars(String str) {
        char ac[] = str.toCharArray();
        if (ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x1d);
        return ac;
    }

    private static String decodeString(char ac[]) {
        int length = ac.length;
        for (int i = 0; length > i; i++) {
            char c = ac[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 68;
                break;

            case 1:
                key = 2;
                break;

            case 2:
                key = 4;
                break;

            case 3:
                key = 11;
                break;

            case 4:
                key = 16;
                break;

            case 5:
                key = 54;
                break;

            default:
                key = 29;
                break;
            }
            ac[i] = (char)(c ^ key);
        }
        return (new String(ac)).intern();
    }

    private static final String STRINGS[];

    static {
        String decoded[] = new String[9];
        for (int i = 0; i < decoded.length; i++) decoded[i] = "";
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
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
                    STRINGS = decoded;
                    LABELS = (new String[] {
                        STRINGS[6], STRINGS[1], STRINGS[4], STRINGS[5], STRINGS[8], STRINGS[7], STRINGS[2], STRINGS[3]
                    });
                    break outer;

                default:
                    decoded[count++] = value;
                    if ((pos += chunkLength) < packedLength) {
                        chunkLength = packed.charAt(pos);
                        continue outer;
                    }
                    packed = "";
                    packedLength = "".length();
                    chunkLength = '\b';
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
