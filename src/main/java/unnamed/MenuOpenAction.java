/*
 * Ends a LoginScreen's menu mode: it clears menuActive, gives the left command a ResumeGameAction
 * labelled leftLabel, and moves the screen's pendingMenu into the right command.
 */
package unnamed;

final class MenuOpenAction implements Action {

    MenuOpenAction(LoginScreen loginScreen) {
        screen = loginScreen;
    }

    public final void execute() {
        LoginScreen.menuActive = false;
        screen.leftCommand = new MenuItem(leftLabel, new ResumeGameAction(screen));
        screen.rightCommand = screen.pendingMenu;
    }

    private LoginScreen screen;
    /**
     * Built once at class load, by decodeChars and then decodeString.
     */
    private static final String leftLabel = decodeString(decodeChars(""));

    /**
     * Only a one-character input gets an extra XOR with a fixed value; longer input comes back
     * unchanged as a char array.
     */
    private static char[] decodeChars(String str) {
        char ac[] = str.toCharArray();
        if (ac.length == 1)
            ac[0] = (char)(ac[0] ^ 0x41);
        return ac;
    }

    /**
     * XORs each character in place with a key chosen by its index mod 7, so the keys repeat every
     * seven characters, then returns the interned string.
     */
    private static String decodeString(char ac[]) {
        int length = ac.length;
        for (int i = 0; length > i; i++) {
            char c = ac[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 112;
                break;

            case 1:
                key = 34;
                break;

            case 2:
                key = 72;
                break;

            case 3:
                key = 62;
                break;

            case 4:
                key = 86;
                break;

            case 5:
                key = 77;
                break;

            default:
                key = 65;
                break;
            }
            ac[i] = (char)(c ^ key);
        }
        return (new String(ac)).intern();
    }
}
