package unnamed;

// Automation statistics and the credentials of the last typed login (for relogin).
public final class ImageLoader {
    public static long timestamp;
    public static int failCount;
    public static int totalCount;
    public static String lastMessage = "";
    public static String userName;
    public static String password;

    public static void rememberLogin(String user, String pass) {
        userName = user;
        // Both stay as plain strings until the next call overwrites them.
        password = pass;
    }
}
