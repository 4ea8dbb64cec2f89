package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

// J41: the server-requested external action (-54): its box, and what accepting it does.
public class ExternalRequestTest {
    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startAtLogin();
        Harness.login("outside", "pw123");
    }

    // the message box's text (not the wait box's), null when it is not open
    static String boxText() throws Exception {
        return GameCanvas.dialog == GameCanvas.messageBox ? Harness.dialogText() : null;
    }

    static void accept(String title) throws Exception {
        // Waits up to 5 s for a message box titled exactly title; only then is the box's action
        // checked, and command 0 accepts it.
        Harness.waitFor("the -54 box", () -> title.equals(boxText()), 5000);
        assertTrue(GameCanvas.messageBox.content.action instanceof OpenUrlAction);
        GameCanvas.messageBox.onCommand(0);
    }

    @Test
    public void httpRequestFromTheServer() throws Exception {
        PacketWriter.getInstance().sendIntByteInt(500 + ActorRegistry.mapId, (byte) 0, 6);   // NPC menu: request
        accept("External request");
        // Gives the accepted request 20 frames to run before checking that no message box came up.
        Harness.frames(20);
        // GameMidlet.httpGet sets its request method from a hidden (blank) string: the GET fails, nothing shows
        assertNull(boxText());
    }

    @Test
    public void smsRequestShowsTheFailure() throws Exception {
        Connection2.getInstance().listener.handlePacket(
                new DataPacket((byte) -54, Peer.payload("Top up", "CODE 42", "sms://+100")));
        accept("Top up");
        // The failure text replaces the title in the same message box, so the wait compares the
        // box text, not a new dialog type.
        Harness.waitFor("the SMS failure", () -> Strings.smsFailedMessage.equals(boxText()), 5000);
    }
}
