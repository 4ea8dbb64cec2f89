package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import a.GameMidlet;

// J01 splash, J02 the licence handshake failing into its own box (a fresh start: its own JVM).
public class StartupTest {
    /**
     * Labels of the open dialog's buttons, in order; GameCanvas.dialog must not be null.
     */
    static String[] buttons() throws Exception {
        java.util.Vector v = (java.util.Vector) LoginTest.get(GameCanvas.dialog, "buttons");
        String[] s = new String[v.size()];
        for (int i = 0; i < s.length; i++) {
            s[i] = ((MenuItem) v.elementAt(i)).label;
        }
        return s;
    }

    /**
     * Number of rows in the login menu.
     */
    static int rows() throws Exception {
        return ((String[]) LoginTest.get(LoginScreen.getInstance(), "menuItems")).length;
    }

    @Test
    public void splashThenHandshakeBoxThenLoginRows() throws Exception {
        Harness.startGame();
        assertTrue("the splash shows first", GameCanvas.currentScreen instanceof StartupScreen);
        Harness.waitFor("the login screen", () -> GameCanvas.currentScreen instanceof LoginScreen, 20000);
        // Checked only after the login screen shows, so the counter covers the whole splash.
        assertTrue("the splash stays 52 frames", GameCanvas.frameCounter >= 52);
        Harness.waitFor("the handshake's error box", () -> GameCanvas.dialog != null, 5000);
        // the hidden address fails: nothing is filled, the box offers its blank close button and Retry
        assertNull(GameMidlet.cache);
        assertNull(GameMidlet.texts);
        // The first button is the close button, with an empty label.
        assertArrayEquals(new String[] {"", Strings.RETRY_LABEL}, buttons());
        Harness.key(-2);
        Harness.key(-6);                                    // Retry: a new attempt, the same box
        assertTrue(GameCanvas.dialog instanceof ModalDialog);
        assertNull(GameMidlet.cache);
        Harness.key(-5);                                    // FIRE on the blank button closes it
        assertNull(GameCanvas.dialog);
        // Once the box is closed, the login menu takes input again.
        assertTrue(LoginScreen.menuActive);
        assertEquals("first run: quick play and log in", 2, rows());
    }
}
