package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A full-screen page: showing it makes it the canvas's current screen and the receiver of popup picks.
public abstract class BaseScreen extends BaseActivity {
    public static Image titleImage = Image.createImage(1, 1); // blank until the title art loads
    // height of the checkbox box on the login panel
    public static int checkboxSize = 12;
    // row height of popup menus
    public static int menuRowHeight = 20;
    // unread private messages
    public static int unreadMessages;
    public static int level;

    public static int containsText(String text, String part) {
        // Returns the index of part in text, or -1 when absent.
        return text.indexOf(part);
    }

    public void show() {
        // Showing the current screen again keeps previousScreen, so going back still leaves this
        // page.
        if (GameCanvas.currentScreen != this) {
            GameCanvas.previousScreen = GameCanvas.currentScreen;
        }
        GameCanvas.currentScreen = this;
        activate();
        hideHighlight = false;
        // Keys are cleared so the press that opened the page does not act on it.
        GameCanvas.clearKeys();
    }

    // paints the page without soft keys and overlays, for a page stacked on top
    public void paintOverlay(Graphics g) {
    }
}
