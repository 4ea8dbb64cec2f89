package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import a.GameMidlet;

// J10: a link from the login screen's menu goes to platformRequest, then the MIDlet closes (its own JVM:
// the closed MIDlet stops the game loop).
public class LoginLinkTest {
    @Test
    public void siteLinkOpensTheBrowserAndClosesTheGame() throws Exception {
        final Vector urls = new Vector();
        // Collects the text of every emulator message, since platformRequest is checked only
        // through the message it shows.
        Message.addListener((level, title, text, e) -> urls.addElement(text));
        Harness.startAtLogin();
        Harness.waitFor("the failed start check's box", () -> GameCanvas.dialog != null, 5000);
        // The first left soft key is taken by the failed check's box, so the menu needs a second
        // press.
        Harness.key(-6);
        Harness.key(-6);                                     // left soft key: the menu
        Harness.waitFor("the menu", () -> GameCanvas.current == PopupMenu.getInstance(), 5000);
        Harness.key(-2);                                     // Settings, Audio, Site: two rows down
        Harness.key(-2);
        GameCanvas.canvas.keyPressed(-6);                    // the menu's select (the loop stops with the MIDlet)
        // The expected text is the emulator's fixed prefix followed by GameMidlet.state, so the
        // link opened is whatever that field holds.
        final String url = "MIDlet requests that the device handle the following URL: " + GameMidlet.state;
        Harness.waitFor("platformRequest", () -> urls.contains(url), 5000);
        Harness.waitFor("the MIDlet closing", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance, 5000);
    }
}
