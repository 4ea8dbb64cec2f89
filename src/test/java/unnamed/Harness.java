package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import org.microemu.app.Headless;

import a.GameMidlet;
import standin.GameServer;

// Test support: the stand-in server in-process, the MIDlet started through MicroEmulator, keys, waiting.
public final class Harness {
    /**
     * Shared by every test class in the JVM, so accounts, items and money kept by the server carry
     * over between tests and classes.
     */
    public static GameServer server;

    // Starts the stand-in server on a free port (once per JVM).
    public static GameServer startServer() throws Exception {
        // Port 0 asks for a free port; getPort reports the one chosen, which startGame writes into
        // the JAD.
        if (server == null) {
            server = new GameServer();
            server.start(0);
        }
        return server;
    }

    // Starts GameMidlet in headless MicroEmulator, its Game-Server property pointing at the stand-in (if started).
    public static void startGame() throws Exception {
        // The MIDlet starts once per JVM, so a server started after the first startGame never
        // reaches its Game-Server property.
        if (GameMidlet.instance != null) {
            return;
        }
        File jad = File.createTempFile("game", ".jad");
        jad.deleteOnExit();
        FileWriter w = new FileWriter(jad);
        // The Game-Server line is written only when the server already exists; call startServer
        // first.
        w.write("MIDlet-1: Game,,a.GameMidlet\nMIDlet-Name: Game\nMIDlet-Vendor: Game\nMIDlet-Version: 1.0\n"
                + "MIDlet-Jar-URL: game.jar\n" + (server != null ? "Game-Server: localhost:" + server.getPort() + "\n" : ""));
        w.close();
        Headless.main(new String[] {"--usesystemclassloader", "--propertiesjad", jad.getPath(), "a.GameMidlet"});
        // frameCounter > 2 means the game loop has really run, not just that the MIDlet object
        // exists.
        waitFor("the canvas ticking", () -> GameMidlet.instance != null && GameCanvas.frameCounter > 2, 10000);
    }

    // Starts the game and waits until the login screen is current (past the splash and the failed handshake).
    public static LoginScreen startAtLogin() throws Exception {
        startGame();
        waitFor("the login screen", () -> GameCanvas.currentScreen instanceof LoginScreen, 20000);
        return (LoginScreen) GameCanvas.currentScreen;
    }

    // Logs in through the login screen's own path (the form's fields, its select row, the server choice's
    // connect and submitLogin) and waits until the world (Battle) is current. The account is created first
    // over the wire (a Peer's -25) if the stand-in lacks it. Logging in again as the same user is a no-op.
    public static void login(String user, String pass) throws Exception {
        startServer();
        // Skipped only for the same user, in the world, with a live connection; any other state
        // goes through the whole login.
        if (user.equals(loggedIn) && GameCanvas.currentScreen instanceof Battle && Connection2.getInstance().running) {
            return;
        }
        // The account is registered from a separate connection, closed again before the MIDlet
        // logs in.
        Peer p = new Peer();
        p.register(user, pass);
        p.close();
        // Another session is running: end it and show the login screen, so startAtLogin finds it.
        if ((loggedIn != null || Connection2.getInstance().running) && !(GameCanvas.currentScreen instanceof LoginScreen)) {
            Connection2.getInstance().close();   // in the world as someone else: a new session
            GameCanvas.closeDialogs();
            LoginScreen.getInstance().show();
        }
        // On the first call this also starts the MIDlet.
        LoginScreen ls = startAtLogin();
        new MenuOpenAction(ls).execute();   // the form (rows → fields)
        ls.nameField.setText(user);
        ls.passwordField.setText(pass);
        // The select must come first: it builds the rows that command 104 acts on.
        ls.onCommand(1, 0);                 // the form's select: rows "log in as <user>", ...
        ls.onCommand(104, 0);               // row 0: server choice → connect → submitLogin (-2)
        waitFor("the world after logging in as " + user, () -> GameCanvas.currentScreen instanceof Battle, 20000);
        // the arrival: the vehicle brings the player in (input locked), then the map's guide opens; close it
        frames(5);
        waitFor("the arrival's vehicle", () -> !MovingPlatform.active, 10000);
        if (GameCanvas.activeDialog != null) {
            Dialog.dismiss(GameCanvas.activeDialog);
        }
        // Set only after the world and the arrival are reached; a timed-out wait leaves it
        // unchanged, so the next call logs in again.
        loggedIn = user;
    }

    // the user login() logged in last (set it to "" to force a new session on the next login)
    static String loggedIn;

    // The text of the open message box (its wrapped lines joined by spaces), "" if none is open.
    public static String dialogText() throws Exception {
        if (!(GameCanvas.dialog instanceof ModalDialog)) {
            return "";
        }
        // lines is private and read by reflection; renaming the field fails at run time, not at
        // compile time.
        java.lang.reflect.Field f = ModalDialog.class.getDeclaredField("lines");
        f.setAccessible(true);
        return String.join(" ", (String[]) f.get(GameCanvas.dialog));
    }

    // Waits until the open message box's text contains the given text.
    public static void waitForDialog(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 s; the failure message shows the text that was actually
        // open.
        while (!dialogText().contains(text)) {
            assertTrue("no message box with \"" + text + "\", shown: \"" + dialogText() + "\"", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /**
     * Polls every 20 ms and fails through assertTrue, naming what, once millis have passed; an
     * exception thrown by the condition ends the wait at once.
     */
    public static void waitFor(String what, Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    // Lets the game loop run n more frames.
    public static void frames(int n) throws Exception {
        // The target counts from the current frame; the timeout grows 200 ms per frame, so 40
        // frames allow 18 s.
        int target = GameCanvas.frameCounter + n;
        waitFor(n + " frames", () -> GameCanvas.frameCounter >= target, 10000 + n * 200L);
    }

    // A packet from the server, handled as the reader thread hands it on.
    public static void feed(int cmd, Object... fields) throws Exception {
        // Runs the handler on the test thread, not through the socket; the cast keeps the low 8
        // bits, so negative codes such as -47 arrive unchanged.
        PacketHandler.getInstance().handlePacket(new DataPacket((byte) cmd, Peer.payload(fields)));
    }

    // Presses and releases a key as the phone would, then lets the loop see it.
    public static void key(int keyCode) throws Exception {
        // Frames after the press and after the release, so the loop sees the key down before it
        // goes up.
        GameCanvas.canvas.keyPressed(keyCode);
        frames(2);
        GameCanvas.canvas.keyReleased(keyCode);
        frames(2);
    }
}
