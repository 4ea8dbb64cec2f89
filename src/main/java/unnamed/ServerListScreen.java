/*
 * Picks a game server and connects to it. If a connection is already running, show() only sends
 * the login again. Otherwise a "host:port" property connects directly. Failing that, show() fills
 * three index-matched vectors (labels, hosts, ports) from the current language's tables and
 * displays the list. onCommand goes back to the screen saved by show or setReturnScreen and, for a
 * pick from those tables, then connects to the chosen host. setServers replaces only the labels
 * and marks the list as status only, so choosing a row then just goes back.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Server choice before logging in (also reached as BuildInfo). The address comes from the MIDlet property
// Game-Server ("host:port"); without it the player picks a server of the GameMidlet host tables.
// S->C -23 shows the servers' states as a plain list.
public class ServerListScreen extends BaseScreen {
    private static ServerListScreen instance;
    /**
     * Row i matches hosts and ports entry i only for lists built by show(); setServers rewrites
     * this vector alone.
     */
    private final Vector rows = new Vector();
    private final Vector hosts = new Vector();
    private final Vector ports = new Vector();
    // -23 list: nothing to connect to
    private boolean statusOnly;
    private int selected;
    /**
     * Target of Back, saved by show() and by setReturnScreen.
     */
    private Scale returnScreen;

    ServerListScreen() {
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 1, this);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0, this);
    }

    public static ServerListScreen getInstance() {
        if (instance == null) {
            // The shared instance is a BuildInfo, so BuildInfo and this screen are one object.
            instance = new BuildInfo();
        }
        return instance;
    }

    // the screen itself, compared with the current screen
    public static ServerListScreen getVersion() {
        return getInstance();
    }

    // connect and log in
    public void show() {
        if (Connection2.getInstance().running) {
            // a login from the login page starts the session anew: the world's handler goes
            PacketHandler.getInstance().fallbackHandler = null;
            LoginScreen.getInstance().submitLogin();
            return;
        }
        String address = GameUtil.readProperty("Game-Server");
        // lastIndexOf splits at the final colon, and colon > 0 needs a non-empty host part;
        // "h:5000" gives host "h" and port 5000. A port that is not a number makes parseInt throw
        // NumberFormatException.
        int colon = address == null ? -1 : address.lastIndexOf(':');
        if (colon > 0) {
            connect(address.substring(0, colon).trim(), Integer.parseInt(address.substring(colon + 1).trim()));
            return;
        }
        rows.removeAllElements();
        hosts.removeAllElements();
        ports.removeAllElements();
        // The language comes from settings slot 4; an index past the tables falls back to table 0.
        int lang = Audio.getInstance().settings[4];
        if (lang >= GameMidlet.altStringTables.length) {
            lang = 0;
        }
        for (int g = 0; g < GameMidlet.altStringTables[lang].length; g++) {
            for (int k = 0; k < GameMidlet.altStringTables[lang][g].length; k++) {
                // The label joins the group name (entry 0) with the server name at k + 1, so each
                // stringTables row is one entry longer than its host row.
                rows.addElement(GameMidlet.stringTables[lang][g][0] + " " + GameMidlet.stringTables[lang][g][k + 1]);
                hosts.addElement(GameMidlet.altStringTables[lang][g][k]);
                ports.addElement(new Integer(GameMidlet.intTables[lang][g][k]));
            }
        }
        statusOnly = false;
        selected = 0;
        // The screen that was current before this one is shown becomes the Back target.
        returnScreen = GameCanvas.currentScreen;
        super.show();
    }

    private void connect(String host, int port) {
        GameCanvas.showStatus(Strings.connecting);
        Connection2.getInstance().connect(host, port);
    }

    // S->C -23
    public final void setServers(Vector servers) {
        rows.removeAllElements();
        for (int i = 0; i < servers.size(); i++) {
            ServerEntry entry = (ServerEntry) servers.elementAt(i);
            rows.addElement(entry.name + " - " + entry.description + " (" + entry.status + ")");
        }
        // hosts and ports keep their old entries, but onCommand ignores them while statusOnly is
        // set.
        statusOnly = true;
        selected = 0;
    }

    public final void setReturnScreen(Scale screen) {
        // The guard keeps this screen from becoming its own Back target.
        if (screen != this) {
            returnScreen = screen;
            super.show();
        }
    }

    private void back() {
        // A target that is not a BaseScreen is made current directly, without its show().
        if (returnScreen instanceof BaseScreen) {
            ((BaseScreen) returnScreen).show();
        } else {
            GameCanvas.currentScreen = returnScreen;
        }
    }

    // 1: choose the row, 0: back
    public final void onCommand(int id) {
        // Back runs first for both keys, so the connecting status appears over the restored
        // screen.
        back();
        if (id == 1 && !statusOnly && selected < hosts.size()) {
            connect((String) hosts.elementAt(selected), ((Integer) ports.elementAt(selected)).intValue());
        }
    }

    public final void update() {
        int n = rows.size();
        if (n > 0 && (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8))) {
            // Key 2 moves up with wraparound, because adding n - 1 modulo n subtracts one; with n
            // = 3, row 0 goes to row 2. Key 8 moves down one row. Clearing the keys stops the same
            // press from being read again.
            selected = (selected + (GameCanvas.keys[2] ? n - 1 : 1)) % n;
            GameCanvas.clearKeys();
        }
    }

    public final void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        int h = GameCanvas.font.lineHeight() + 4;
        int y = Background.topMargin;
        GameCanvas.font.drawText(g, Strings.serverListTitle, GameCanvas.centerX, y, 2);
        for (int i = 0; i < rows.size(); i++) {
            y += h;
            if (i == selected) {
                g.setColor(0x3366cc);
                // The band starts 2 pixels above the text and is one row height (h) tall.
                g.fillRect(4, y - 2, GameCanvas.screenWidth - 8, h);
            }
            GameCanvas.font.drawText(g, (String) rows.elementAt(i), 8 * Scale.factor, y, 0);
        }
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }
}
