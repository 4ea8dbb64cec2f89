package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

public class StringList {
  private Vector items = new Vector();

  public final void add(Object item) {
    this.items.addElement(item);
  }

  public final int size() {
    if (this.items == null) {
      return 0;
    } else {
      return this.items.size();
    }
  }

  public final Object get(int idx) {
    return idx >= 0 && idx < this.items.size()
        ? this.items.elementAt(idx)
        : null;
  }

  private static int base64Value(char c) {
    if (c >= 'A' && c <= 'Z') {
      return c - 'A';
    } else if (c >= 'a' && c <= 'z') {
      return (c - 'a') + 26;
    } else if (c >= '0' && c <= '9') {
      return (c - '0') + 52;
    } else if (c == '+') {
      return 62;
    } else if (c == '/') {
      return 63;
    } else {
      return (c == '=') ? 0 : -1;
    }
  }

  /**
   * Decodes a base64-encoded string to a byte array.
   *
   * @param base64 the string to decode; its first character is skipped
   * @return array containing the decoded data bytes
   */
  public static byte[] decodeBase64(String base64) {
    if (base64.length() == 0) return new byte[0]; // blank hidden text
    base64 = base64.substring(1, base64.length());
    // Count '=' padding characters
    int paddingCount = 0;
    for (int i = base64.length() - 1; base64.charAt(i) == '='; i--) {
      paddingCount++;
    }

    // Convert the characters to the raw data bytes
    byte[] bytes = new byte[(base64.length() * 6 / 8) - paddingCount];
    for (int i = 0, idx = 0; i < base64.length(); i += 4, idx += 3) {
      int word = base64Value(base64.charAt(i)) << 18;
      word += base64Value(base64.charAt(i + 1)) << 12;
      word += base64Value(base64.charAt(i + 2)) << 6;
      word += base64Value(base64.charAt(i + 3));
      for (int j = 0; j < 3; j++) {
        if (idx + j < bytes.length)
          bytes[idx + j] = (byte) (word >> (8 * (2 - j)));
      }
    }
    return bytes;
  }

  public static String decodeUtf8(byte[] bytes) {
    if (bytes.length == 0) return ""; // blank hidden text
    String utf8Text = null;
    try {
      utf8Text = new String(bytes, strings[0]);
    } catch (Exception ee) {
    }
    return utf8Text;
  }

  public static String decodeBase64Text(String str) {
    if (str.length() == 0) return ""; // blank hidden text: nothing to decode
    int j = 0;
    if (str.endsWith("")) {
      j++;
    }
    if (str.endsWith(strings[2])) {
      j++;
    }
    byte[] bb = new byte[((str.length() + 3) / 4) * 3 - j];

    try {
      int i = 0;
      int value;
      int pos = value = 0;
      do {
        switch (i % 4) {
          case 0:
            bb[pos] = (byte) (value << 2);
            break;
          case 1:
            bb[pos] |= (byte) ((value >> 4) & 3);
            pos++;
            bb[pos] = (byte) ((value << 4));
            break;
          case 2:
            bb[pos] |= (byte) ((value >> 2) & 15);
            pos++;
            bb[pos] = (byte) ((value << 6));
            break;
          case 3:
            bb[pos] |= (byte) (value & 63);
            pos++;
            break;
          default:
        }

        i++;
      } while (i < str.length()
          && (value = strings[1].indexOf(str.charAt(i))) != -1);
    } catch (ArrayIndexOutOfBoundsException aio) {
    }

    try {
      return new String(bb, strings[3]);
    } catch (UnsupportedEncodingException ue) {
    }

    return "";
  }

  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] = (char) (110 ^ chars[0]);
    return chars;
  }

  private static String xorDecode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i)
      chars[i] = (char) (chars[i] ^ ((i % 7 == 0)
          ? '/'
          : (i % 7 == 1)
              ? 'o'
              : (i % 7 == 2)
                  ? 'x'
                  : (i % 7 == 3)
                      ? 'G'
                      : (i % 7 == 4) ? 'e' : (i % 7 == 5) ? '\030' : 'n'));
    return new String(chars).intern();
  }

  private static final String[] strings;

  // Decodes the string table.
  static {
    String[] decoded = new String[4];
    for (int i = 0; i < decoded.length; i++) decoded[i] = "";
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u0005';
    int pos = -1;
    outer: while (true) {
      pos++;
      String part = pos < length ? data.substring(pos, pos + chunk) : "";
      int segment = -1;
      while (true) {
        String text = xorDecode(toXorChars(part));
        switch (segment) {
          case 0:
            decoded[count++] = text;
            if ((pos += chunk) < length) {
              chunk = data.charAt(pos);
              break;
            }
            strings = decoded;
            break outer;
          default:
            decoded[count++] = text;
            if ((pos += chunk) < length) {
              chunk = data.charAt(pos);
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\u0002';
            pos = -1;
            break;
        }
        pos++;
        part = pos < length ? data.substring(pos, pos + chunk) : "";
        segment = 0;
      }
    }
  }

}
