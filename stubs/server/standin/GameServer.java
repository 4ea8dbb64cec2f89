// Stand-in for the game's server (the real one can't be had): listener, shared in-memory state, HTTP side.
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in game server. All state lives in memory; every answer is computed from the request and that state.
 * Settings (system properties): standin.keyLength (key bytes sent in -27, default 8; 0 = identity key {0}),
 * standin.httpPort (default game port + 1; 0 = any free port), standin.host (host put into the URLs it hands
 * out; default: the address the client connected to).
 */
public final class GameServer {
    public static final int DEFAULT_PORT = 19128;

    /** One account (registered, or made up for quick play). */
    static final class Account {
        final int id;
        String user;
        String pass;
        int gold = 1000, gems = 20, exp = 0, points = 0, level = 1, score = 0;
        /** itemId -> count (inventory). */
        final Map<Integer, Integer> items = new HashMap<>();
        Farm farm;
        Account(int id, String user, String pass) { this.id = id; this.user = user; this.pass = pass; }
        int count(int item) { Integer c = items.get(item); return c == null ? 0 : c; }
        void add(int item, int n) {
            int c = count(item) + n;
            if (c <= 0) items.remove(item); else items.put(item, c);
        }
    }

    /** One map of the small world: tiles, placed objects (room editor) and the players on it. */
    static final class GameMap {
        final int id;
        final int w = 20, h = 15;
        final byte[] tiles;
        /** placed objects: {spriteRef, tx, ty, alpha}. */
        final List<int[]> objects = new ArrayList<>();
        final List<Client> players = new CopyOnWriteArrayList<>();
        GameMap(int id) {
            this.id = id;
            tiles = new byte[w * h];
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    tiles[y * w + x] = (byte) (x == 0 || y == 0 || x == w - 1 || y == h - 1 ? 1 : ((x * 7 + y * 3 + id) % 11 == 0 ? 2 : 0));
        }
        /** The map's NPC: template id and position (pixels). */
        int npcTemplate() { return 2000 + id; }
    }

    final Map<String, Account> accounts = new HashMap<>();
    final Map<Integer, GameMap> maps = new HashMap<>();
    final List<Client> clients = new CopyOnWriteArrayList<>();
    final Lobby lobby = new Lobby(this);
    private int nextId = 1001;
    private ServerSocket listener;
    private HttpServer http;
    private Thread acceptThread;
    private volatile boolean running;
    final int keyLength = Integer.getInteger("standin.keyLength", 8);
    String hostSetting = System.getProperty("standin.host");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        GameServer s = new GameServer();
        s.start(port);
        System.out.println("stand-in game server on port " + s.getPort() + ", HTTP on port " + s.getHttpPort());
        try { s.acceptThread.join(); } catch (InterruptedException e) { }   // runs until killed
    }

    /** Starts listening (port 0 = any free port; see getPort()). */
    public synchronized void start(int port) throws IOException {
        if (running) return;
        listener = new ServerSocket(port);
        int hp = Integer.getInteger("standin.httpPort", port == 0 ? 0 : port + 1);
        http = HttpServer.create(new InetSocketAddress(hp), 0);
        http.createContext("/", ex -> {
            String q = ex.getRequestURI().getRawQuery();
            byte[] body = ("Stand-in server: " + ex.getRequestURI().getPath() + (q == null ? "" : "?" + q) + " done.").getBytes(StandardCharsets.UTF_8);
            Client.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(body); }
        });
        http.start();
        running = true;
        acceptThread = new Thread(this::acceptLoop, "standin-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public int getPort() { return listener == null ? -1 : listener.getLocalPort(); }
    public int getHttpPort() { return http == null ? -1 : http.getAddress().getPort(); }

    /** Stops listening and closes every connection. */
    public void stop() {
        synchronized (this) {
            running = false;
            try { if (listener != null) listener.close(); } catch (IOException e) { }
            if (http != null) http.stop(0);
        }
        for (Client c : clients) c.close();
        clients.clear();
    }

    /** Drops the connection of the client logged in as user (for re-login tests); true if one was found. */
    public boolean dropClient(String user) {
        boolean found = false;
        for (Client c : clients)
            if (c.account != null && c.account.user.equalsIgnoreCase(user)) { c.close(); found = true; }
        return found;
    }

    /** Drops every open connection. */
    public void dropAll() { for (Client c : clients) c.close(); }

    /** Adds an account (for tests); false when the name is taken. */
    public boolean addAccount(String user, String pass) { return register(user, pass) != null; }

    /** Number of open connections. */
    public int connectionCount() { return clients.size(); }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = listener.accept();
                s.setTcpNoDelay(true);
                Client c = new Client(this, s);
                clients.add(c);
                Thread t = new Thread(c, "standin-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    // ---- shared state helpers (all under the server lock) -----------------------------------

    synchronized Account register(String user, String pass) {
        String k = user.toLowerCase();
        if (accounts.containsKey(k)) return null;
        Account a = new Account(nextId++, k, pass);
        a.add(1, 3);           // a few starting items
        a.add(2, 1);
        accounts.put(k, a);
        return a;
    }

    synchronized Account find(String user) { return accounts.get(user.toLowerCase()); }

    synchronized Account quickAccount() {
        String user;
        do { user = "guest" + (nextId + (int) (Math.random() * 9000)); } while (accounts.containsKey(user));
        return register(user, Long.toString((long) (Math.random() * 1e9), 36));
    }

    synchronized GameMap map(int id) {
        GameMap m = maps.get(id);
        if (m == null) maps.put(id, m = new GameMap(id));
        return m;
    }

    final Map<Integer, GameMap> houses = new HashMap<>();

    /** The house (room editor map) of an account. */
    synchronized GameMap house(Account a) {
        GameMap m = houses.get(a.id);
        if (m == null) houses.put(a.id, m = new GameMap(a.id));
        return m;
    }

    /** The account with that id, or dflt. */
    synchronized Account account(int id, Account dflt) {
        for (Account a : accounts.values()) if (a.id == id) return a;
        return dflt;
    }

    Client online(int accountId) {
        for (Client c : clients) if (c.account != null && c.account.id == accountId) return c;
        return null;
    }

    /** The base URL of the HTTP side as a client on socket s reaches it. */
    String httpBase(Socket s) {
        String host = hostSetting != null ? hostSetting : s.getLocalAddress().getHostAddress();
        if (host.indexOf(':') >= 0) host = "[" + host + "]";
        return "http://" + host + ":" + getHttpPort();
    }
}
