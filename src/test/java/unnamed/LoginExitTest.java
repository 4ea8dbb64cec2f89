package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import a.GameMidlet;

// J04 exit from the login popup (its confirm box), J15 forget the login and exit (its own JVM: the MIDlet closes).
public class LoginExitTest {
    @Test
    public void exitAsksFirstAndForgetLoginClosesTheGame() throws Exception {
        LoginScreen ls = Harness.startAtLogin();
        Harness.waitFor("the handshake's box", () -> GameCanvas.dialog != null, 5000);
        // The handshake's box is closed first so the soft key below reaches the login screen.
        GameCanvas.closeDialogs();
        Harness.key(-6);                                    // the popup: Exit is its last entry
        // Up from the first entry wraps round to the last one, which is Exit.
        Harness.key(-1);
        Harness.key(-5);
        assertEquals(Strings.confirmExit, Harness.dialogText());
        Harness.key(-2);                                    // No
        Harness.key(-5);
        Harness.frames(5);
        // Still the same MIDlet, so answering No kept the game running.
        assertSame(GameMidlet.instance, MIDletBridge.getCurrentMIDlet());
        assertNull(GameCanvas.dialog);
        ls.onSelect(3, 0);                                  // forget login (the code gives it no entry)
        assertEquals(Strings.confirmReset, Harness.dialogText());
        // The key goes straight to the canvas and the close is polled for below, because frames
        // may stop coming once the MIDlet closes.
        GameCanvas.canvas.keyPressed(-5);                   // Yes (the loop stops with the MIDlet)
        Harness.waitFor("the MIDlet closing", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance, 5000);
        assertFalse(LoginScreen.hasSaved);
    }
}
