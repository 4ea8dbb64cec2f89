/*
 * Collects the messages of failed start-up checks in a shared list and paints them in red above
 * the soft-key bar, only while the start or login screen is current. Each report call appends its
 * fixed message, so calling it twice shows the line twice.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Reports the start-up checks that failed; the canvas shows them on the start and login screens.
public final class Resources {
    public static final Vector failures = new Vector();

    public static void reportMissingState() {
        failures.addElement("Provider id resource missing");
    }

    public static void reportFailedCheck() {
        failures.addElement("Application property check failed");
    }

    static void paint(Graphics g) {
        if (!(GameCanvas.currentScreen instanceof StartupScreen || GameCanvas.currentScreen instanceof LoginScreen)) {
            return;
        }
        Font font = Font.getDefaultFont();
        g.setFont(font);
        g.setColor(0xFF4040);
        // The block is placed so its last line ends right at the bar; for example, two failures in
        // a 12-pixel font start 24 pixels above it.
        int y = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - failures.size() * font.getHeight(); // above the soft keys
        for (int i = 0; i < failures.size(); i++, y += font.getHeight()) {
            g.drawString((String) failures.elementAt(i), 2, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
