/*
 * Boots the MIDlet inside a headless MicroEmulator and checks, from outside the game, that the
 * game canvas becomes the current Displayable, that its frame counter keeps rising, and that the
 * canvas is current again after a pause and resume.
 */
package a;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

import unnamed.GameCanvas;
import unnamed.Resources;

public class GameMidletTest {
    // J01/J05: MicroEmulator starts the MIDlet; the canvas is current and its loop ticks; both checks stay failed.
    @Test
    public void startsInMicroEmulatorWithTheCanvasTicking() throws Exception {
        Headless.main(new String[] {"--usesystemclassloader", "a.GameMidlet"});
        long end = System.currentTimeMillis() + 10000;
        // Polls every 50 ms until the MIDlet instance exists and at least five frames have ticked;
        // once 10 s have passed, the assertion fails the test.
        while (GameMidlet.instance == null || GameCanvas.frameCounter < 5) {
            assertTrue("loop not ticking", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        assertSame(GameCanvas.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
        int before = GameCanvas.frameCounter;
        Thread.sleep(500);
        assertTrue(GameCanvas.frameCounter > before);
        assertTrue(Resources.failures.size() == 2);
        GameMidlet.instance.pauseApp();
        GameMidlet.instance.startApp();
        assertSame(GameCanvas.canvas, Display.getDisplay(GameMidlet.instance).getCurrent());
    }
}
