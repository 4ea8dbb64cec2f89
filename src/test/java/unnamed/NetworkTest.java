package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 4: connection, key stream, login, quick play, register, server list, session end.
public class NetworkTest {
    @BeforeClass
    public static void start() throws Exception {
        // The account "alice" is registered once here, through a peer, and shared by every test.
        startServer();
        startAtLogin();
        Peer p = new Peer();
        p.register("alice", "secret");
        p.close();
    }

    // A new session on the login page: no connection, no saved account, empty fields.
    static LoginScreen fresh() throws Exception {
        Connection2.getInstance().close();
        loggedIn = null;
        GameCanvas.closeDialogs();
        LoginScreen ls = LoginScreen.getInstance();
        // Without a saved user the form cannot log in by itself, so every test starts from the
        // login fields.
        ls.savedUser = "";
        ls.nameField.setText("");
        ls.passwordField.setText("");
        ls.show();
        return ls;
    }

    // The form's own path: fields, its select soft key (id 1), the row "log in" (id 104).
    static void formLogin(LoginScreen ls, String user, String pass) {
        new MenuOpenAction(ls).execute();
        ls.nameField.setText(user);
        ls.passwordField.setText(pass);
        // Soft key 1 opens the row list, and row 104 acts on the highlighted row, which is "log
        // in" by default.
        ls.onCommand(1, 0);
        ls.onCommand(104, 0);
    }

    static DataPacket packet(int cmd, Object... fields) throws Exception {
        return new DataPacket((byte) cmd, Peer.payload(fields));
    }

    @Test
    public void logInThroughTheKeyStream() throws Exception {   // J07, J18
        fresh();
        login("alice", "secret");
        Connection2 c = Connection2.getInstance();
        assertTrue(c.encrypted && c.keyBytes.length == 8);
        assertEquals("alice", GameMidlet.player.name);
        assertTrue(c.bytesReceived > 0 && c.bytesSent > 0 && c.statusText.length() > 0);
    }

    @Test
    public void loginErrors() throws Exception {   // J07 refused
        LoginScreen ls = fresh();
        formLogin(ls, "alice", "wrong");
        waitForDialog("Wrong password.");
        assertSame(ls, GameCanvas.currentScreen);
        formLogin(ls, "nobody", "x");
        waitForDialog("Unknown user nobody.");
        // -5 (without the -52 fallback) is the same refusal
        PacketHandler.getInstance().handlePacket(packet(-5, "Banned."));
        assertEquals("Banned.", dialogText());
    }

    @Test
    public void quickPlay() throws Exception {   // J08
        LoginScreen ls = fresh();
        ls.onCommand(1, 0);   // the rows: log in / quick play / back
        // Moves the highlight down one row to "quick play" before acting on it.
        key(-2);
        ls.onCommand(104, 0);
        waitFor("the world", () -> GameCanvas.currentScreen instanceof Battle, 20000);
        assertTrue(GameMidlet.player.name.startsWith("guest"));
        // The guest name is kept as the saved user, and a login stays pending after the world
        // opens.
        assertTrue(ls.savedUser.startsWith("guest") && LoginScreen.pendingLogin);
    }

    @Test
    public void register() throws Exception {   // J09
        LoginScreen ls = fresh();
        formLogin(ls, "alice", "wrong");   // connected, still on the login page
        waitForDialog("Wrong password.");
        // A failed login leaves the client connected; selecting row 0 opens registration.
        ls.onSelect(0, 0);
        ls.nameField.setText("bob");
        ls.passwordField.setText("pw1");
        ls.confirmField.setText("pw2");
        ls.onCommand(3, 0);
        // Password and confirmation differ, so the client refuses locally with error 3 and sends
        // nothing.
        assertEquals(Strings.registerErrors[3], dialogText());
        ls.confirmField.setText("pw1");
        ls.onCommand(3, 0);
        ls.onCommand(51, 0);   // the terms: accept
        waitForDialog("Account bob created.");
        // Accepting the terms again sends the same name a second time, and the server refuses it.
        ls.onCommand(51, 0);
        waitForDialog("The name bob is taken.");
        assertTrue(new Peer().login("bob", "pw1") > 0);
    }

    @Test
    public void textSubmit() throws Exception {   // J11
        fresh();
        new ConnectAction("code42").execute();
        assertEquals(Strings.loginRequiredMessage, dialogText());
        login("alice", "secret");
        new ConnectAction("code42").execute();
        waitForDialog("Received: code42");
    }

    @Test
    public void serverList() throws Exception {   // J19
        fresh();
        login("alice", "secret");
        Scale world = GameCanvas.currentScreen;
        PacketHandler.getInstance().handlePacket(packet(-23, "One", "fast", "h:1", "online", "Two", "slow", "h:2", "full"));
        assertSame(ServerListScreen.getInstance(), GameCanvas.currentScreen);
        ServerListScreen.getInstance().onCommand(0);
        assertSame(world, GameCanvas.currentScreen);
    }

    @Test
    public void sessionEnd() throws Exception {   // J21
        fresh();
        login("alice", "secret");
        // A drop within the first moments after connecting is reported as a lost connection
        // instead.
        Thread.sleep(600);   // a drop right after connecting is "connection lost" instead
        assertTrue(server.dropClient("alice"));
        waitForDialog(Strings.sessionEnded);
        // A session end resets the page size to 8.
        assertEquals(8, GameMidlet.pageSize);
        ((ModalDialog) GameCanvas.dialog).onCommand(0);   // OK → back to the login page
        assertSame(LoginScreen.getInstance(), GameCanvas.currentScreen);
        waitFor("the socket closed", () -> !Connection2.getInstance().running, 5000);
    }

    @Test
    public void providerIdUpdate() throws Exception {   // J22 (its record name is hidden: kept in memory)
        fresh();
        PacketHandler.getInstance().handlePacket(packet(-17, (byte) 3, "prov-7"));
        login("alice", "secret");   // the device info carries them; the stand-in's -17 update returns them
        assertEquals(3, GameMidlet.state);
        assertEquals("prov-7", GameMidlet.data);
    }

    @Test
    public void handlerChain() throws Exception {   // the main switch, then the installed handler
        fresh();
        login("alice", "secret");
        PacketHandler h = PacketHandler.getInstance();
        // After a login in the world, packets the main switch does not handle go to the battle
        // handler.
        assertSame(BattleHandler.instance, h.fallbackHandler);
        h.handlePacket(packet(-9, "Hello there"));   // the main switch, whatever handler is installed
        assertEquals("Hello there", dialogText());
        Actor me = GameMidlet.player;
        h.handlePacket(packet(-4, 5));   // a login reply in the world is the handler's: no new player
        assertSame(me, GameMidlet.player);
        Peer bob = new Peer();   // map packets: 51 a newcomer, 53 he left
        bob.enter("bob3", "pw3");
        waitFor("bob on the map", () -> ActorRegistry.findActor(bob.id) != null, 5000);
        bob.close();
        waitFor("bob gone", () -> ActorRegistry.findActor(bob.id) == null, 5000);
        // A room list hands later packets over to the lobby's handler.
        h.handlePacket(packet(6, (byte) 0, (byte) 1, (byte) 0, (byte) 1));   // a room list: the lobby takes over
        assertSame(ServerPacketHandler.instance, h.fallbackHandler);
    }

    @Test
    public void stringByteFrameCarriesItsByte() throws Exception {   // -88 [b, utf]
        PacketWriter w = PacketWriter.getInstance();
        w.sendStringByte("x", (byte) 3);
        // The body is the byte first, then the string as a 2-byte length and its UTF-8 bytes.
        assertArrayEquals(new byte[] {3, 0, 1, 'x'}, w.packet.bytesOut.toByteArray());
    }

    @Test
    public void keyStreamOnTheWire() throws Exception {   // J18 against a raw socket: key {5, 3} → stream {5, 6}
        fresh();
        ServerSocket ss = new ServerSocket(0);
        Connection2.getInstance().connect("localhost", ss.getLocalPort());
        Socket s = ss.accept();
        // The short timeout is what lets the read below prove the client sent nothing before the
        // key.
        s.setSoTimeout(500);
        DataInputStream in = new DataInputStream(s.getInputStream());
        try {
            in.read();
            fail("the client wrote before the key");
        } catch (SocketTimeoutException e) {
        }
        // Frame -27 with a 2-byte length of 3, holding the key length 2 and the key bytes 5 and 3.
        s.getOutputStream().write(new byte[] {-27, 0, 3, 2, 5, 3});
        byte[] f = new byte[4];   // -1 [b pageSize], XORed 5, 6, 5, 6
        in.readFully(f);
        // The client's first frame is command -1, length 1 and page size 8, each byte XORed
        // alternately with 5 and 6.
        assertArrayEquals(new byte[] {-1 ^ 5, 0 ^ 6, 1 ^ 5, 8 ^ 6}, f);
        byte[] msg = {-9, 0, 4, 0, 2, 'H', 'i'};   // -9 "Hi", the server's own index from 0
        // The server-to-client stream is counted separately and starts again at index 0, so the
        // 5/6 pattern begins with the command byte.
        for (int i = 0; i < msg.length; i++) msg[i] ^= i % 2 == 0 ? 5 : 6;
        s.getOutputStream().write(msg);
        waitForDialog("Hi");
        Connection2.getInstance().close();
        s.close();
        ss.close();
    }
}
