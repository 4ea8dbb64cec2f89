package unnamed;

// Device description sent with the start-up handshake.
public final class VideoDetails {
    public static String callUpgrader() {
        // String.valueOf turns a missing property (null) into the text "null", so the handshake
        // never gets null.
        return String.valueOf(System.getProperty("microedition.platform"));
    }
}
