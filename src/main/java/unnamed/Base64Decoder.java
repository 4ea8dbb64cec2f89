package unnamed;

// A string list with the handshake's decode steps (base64 text, base64, UTF-8).
public final class Base64Decoder extends StringList {
    public static String unscramble(String s) {
        return decodeBase64Text(s);
    }

    public static String fromBase64(String s) {
        // The base64 text is decoded to bytes first, then the bytes are read as UTF-8.
        return decodeUtf8(decodeBase64(s));
    }
}
