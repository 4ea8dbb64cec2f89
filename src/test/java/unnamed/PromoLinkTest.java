package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

import a.GameMidlet;

// J40: the promo page's link goes to platformRequest, then the MIDlet closes (its own JVM, as LoginLinkTest).
public class PromoLinkTest {
    @Test
    public void promoLinkOpensTheBrowserAndClosesTheGame() throws Exception {
        final Vector urls = new Vector();
        Message.addListener((level, title, text, e) -> urls.addElement(text));
        Harness.startServer();
        Harness.startAtLogin();
        Harness.login("promo", "pw123");
        // Menu id is 500 plus the current map id; choice 5 is the news entry.
        PacketWriter.getInstance().sendIntByteInt(500 + ActorRegistry.mapId, (byte) 0, 5);   // NPC menu: news
        Harness.waitFor("the promo page", () -> GameCanvas.currentScreen == PromoScreen.getInstance(), 5000);
        GameCanvas.canvas.keyPressed(-6);                    // left soft key: open the link
        // Must match the emulator's message text exactly, including the server's HTTP port.
        final String url = "MIDlet requests that the device handle the following URL: http://127.0.0.1:"
                + Harness.server.getHttpPort() + "/promo";
        Harness.waitFor("platformRequest", () -> urls.contains(url), 5000);
        // The MIDlet counts as closed once the bridge stops reporting this instance as current.
        Harness.waitFor("the MIDlet closing", () -> MIDletBridge.getCurrentMIDlet() != GameMidlet.instance, 5000);
    }
}
