package unnamed;

// Scene/loading state and the client token strings (not the canvas).
public final class Game {
    private static Game instance;
    public static boolean loading;
    public static String label = "";
    public static String signature = "";
    public static String keySuffix = "";
    public int sceneId;
    // index into Strings.LOADING_TEXTS
    public int stage;
    public SparkEffect overlay;

    public static Game getInstance() {
        if (instance == null) {
            instance = new Game();
        }
        return instance;
    }

    // starts a new client signature
    public static void prepare() {
        // Only the signature is reset; label and keySuffix keep their values.
        signature = "";
    }

    // loading finished: drop the waiting box
    public void close() {
        // The stage goes back to its first entry for the next loading.
        stage = 0;
        GameCanvas.hideWaiting();
    }

    // registration result: kind 2 = account made (user, password), else an error text
    public void showResult(byte kind, String text, String user, String password) {
        // Open dialogs close first, so the result is not shown beneath them.
        GameCanvas.closeDialogs();
        if (kind == 2) {
            LoginScreen screen = LoginScreen.getInstance();
            screen.nameField.setText(user);
            screen.passwordField.setText(password);
            // The login form is filled with the new account and option 1 is selected.
            screen.onSelect(1, -1);
            GameCanvas.showMessage(Strings.done);
        } else {
            GameCanvas.showMessage(text);
        }
    }
}
