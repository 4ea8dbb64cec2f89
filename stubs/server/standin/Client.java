// Stand-in for the game's server (the real one can't be had): one client connection and its requests.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/** One connection: framing, the -27 key stream, and the answers to every request (PROTOCOL.md). */
final class Client implements Runnable {
    /** Shop catalogue: {id, gold price, gem price}; names in ITEM_NAMES. */
    static final int[][] ITEMS = {{1, 50, 1}, {2, 120, 2}, {3, 200, 3}, {4, 80, 1}, {5, 300, 5}, {6, 30, 1}};
    static final String[] ITEM_NAMES = {"", "Potion", "Fish", "Wheel ticket", "Fishing bait", "Lantern", "Bread"};
    static final String[] NPC_OPTIONS = {"Shop", "Inventory", "Card tables", "Rankings", "Exchange", "News",
            "Web page", "Item list", "Stages", "Room editor", "Records", "Close"};

    final GameServer server;
    final Socket socket;
    private InputStream in;
    private OutputStream out;
    private byte[] key;          // key stream E (PROTOCOL.md)
    private int rIdx, wIdx;
    private volatile boolean closed;
    final Random random = new Random();

    GameServer.Account account;
    int mapId = -1, zone, x, y, dir;
    int moveOp = 54, chatOp = 55;   // relayed moves/chat: BattleHandler's opcodes (the map's handler)
    int pageSize = 8;
    int deviceState = -1;
    String deviceData = "";
    int inviteFrom = -1;            // last invitation this client has not answered
    int offerItem = -1;
    Lobby.Table table;              // lobby table this client sits at
    boolean farmLoading;            // between farm data requests (54/55/56) and 60
    GameServer.GameMap house;       // house shown in the room editor (-65)
    int lastMap = 13;
    final boolean[] stages = new boolean[12];

    Client(GameServer server, Socket socket) { this.server = server; this.socket = socket; }

    String name() { return account == null ? "?" : account.user; }
    int id() { return account == null ? 0 : account.id; }

    // ---- framing ---------------------------------------------------------------------------

    public void run() {
        try {
            in = new BufferedInputStream(socket.getInputStream());
            out = socket.getOutputStream();
            sendKey();
            while (!closed) {
                byte cmd = (byte) rd();
                int len = rd() << 8 | rd();
                byte[] p = new byte[len];
                for (int k = 0; k < len; k++) p[k] = (byte) rd();
                if (TRACE) log(name() + " -> " + cmd + " (" + len + " bytes)");
                try {
                    handle(cmd, new DataInputStream(new ByteArrayInputStream(p)), len);
                } catch (IOException | RuntimeException e) {
                    log("request " + cmd + " (" + len + " bytes) not understood: " + e);
                }
            }
        } catch (IOException e) {
            // connection ended
        } finally {
            close();
        }
    }

    private int rd() throws IOException {
        int b = in.read();
        if (b < 0) throw new EOFException();
        if (key != null) { b = (b ^ key[rIdx]) & 0xff; rIdx = (rIdx + 1) % key.length; }
        return b;
    }

    /** Sends -27 in the clear, then switches both directions to the key stream. */
    private synchronized void sendKey() throws IOException {
        int n = server.keyLength <= 0 ? 1 : Math.min(server.keyLength, 127);
        byte[] k = new byte[n];
        if (server.keyLength > 0) random.nextBytes(k);
        byte[] f = new byte[4 + n];
        f[0] = -27; f[1] = 0; f[2] = (byte) (n + 1); f[3] = (byte) n;
        System.arraycopy(k, 0, f, 4, n);
        out.write(f);
        out.flush();
        byte[] e = k.clone();
        for (int l = 0; l < n - 1; l++) e[l + 1] ^= e[l];
        rIdx = wIdx = 0;
        key = e;
    }

    void send(Out o) {
        byte[] p = o.bytes();
        if (TRACE) log(name() + " <- " + o.cmd + " (" + p.length + " bytes)");
        if (p.length > 65535) throw new IllegalArgumentException("payload too long: " + o.cmd);
        byte[] f = new byte[3 + p.length];
        f[0] = (byte) o.cmd; f[1] = (byte) (p.length >> 8); f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 3, p.length);
        boolean failed = false;
        synchronized (this) {
            if (closed || out == null) return;
            if (key != null)
                for (int k = 0; k < f.length; k++) { f[k] ^= key[wIdx]; wIdx = (wIdx + 1) % key.length; }
            try {
                out.write(f);
                out.flush();
            } catch (IOException e) {
                failed = true;
            }
        }
        if (failed) close();   // outside the lock: close() takes the lobby's
    }

    void close() {
        if (closed) return;
        closed = true;
        try { socket.close(); } catch (IOException e) { }
        server.clients.remove(this);
        leaveMap();
        server.lobby.leave(this);
    }

    static final boolean TRACE = Boolean.getBoolean("standin.trace");

    static void log(String s) { if (!Boolean.getBoolean("standin.quiet")) System.out.println("[standin] " + s); }

    void message(String text) { send(new Out(-9).u(text)); }
    void notice(String text) { send(new Out(-8).u(text)); }

    // ---- dispatch ---------------------------------------------------------------------------

    void handle(byte cmd, DataInputStream d, int len) throws IOException {
        switch (cmd) {
            case -27: return;                                     // never sent by the client; ignore
            case 34: d.readInt(); return;                         // pre-login hash: nothing to answer
            case -2: login(d.readUTF(), d.readUTF()); return;
            case -88: d.readByte(); login(d.readUTF(), d.readUTF()); return;    // server-asked login form
            case -12: quickPlay(); return;
            case -25: register(d.readUTF(), d.readUTF()); return;
            case -56: saveAccount(d.readUTF(), d.readUTF()); return;
            case -17: deviceState = d.readByte(); return;
            case -79: deviceData = d.readUTF(); send(new Out(-17).b(deviceState).u(deviceData)); return;
            case -23: serverList(); return;
            case -55: textCommand(d.readByte(), d.readUTF()); return;
            case -1:
                if (account == null) { pageSize = d.readByte(); send(new Out(-1).b(pageSize)); return; }
                travel(d.readByte()); return;
            default:
        }
        if (account == null) { log("request " + cmd + " before login ignored"); return; }
        if (table != null && server.lobby.handle(this, cmd, d, len)) return;
        switch (cmd) {
            case -62: changePassword(d.readUTF(), d.readUTF()); return;
            case -99: enterMap(d.readByte(), 0); return;
            case 5: { int m = d.readByte(); enterMap(m, d.readInt()); return; }
            case 76: case 54: if (cmd == 54 && len == 2) break; move(cmd, d, len); return;
            case 77: case 55: if (cmd == 55 && len == 0) break; chat(cmd, d, len); return;
            case -6: privateMessage(d.readInt(), d.readUTF()); return;
            case -21: invite(d.readInt(), d.available() > 1 ? d.readUTF() : ""); return;
            case -19: answerInvite(d.readInt(), d.readBoolean()); return;
            case -53: answerInvite(inviteFrom, d.readByte() == 1); return;
            case -90: answerInvite(inviteFrom, d.readByte() == 1); return;
            case -95: d.readByte(); d.readByte(); talk(d.readShort()); return;
            case 2: talk(d.readByte()); return;
            case -59: choose(d.readInt(), d.readByte(), d.readByte()); return;
            case -47: inventory(); return;
            case -36: useItem(d.readShort(), d.readByte()); return;
            case -48: itemAction(d.readShort(), d.readByte()); return;
            case -89: { int buy = d.readByte(); int n = d.readShort(); tradeAmount(buy == 1, d.readShort(), n); return; }
            case -64: spin(d.readShort(), d.readShort()); return;
            case -51: sound(d.readByte()); return;
            case -98: { int id = d.readShort(); send(new Out(-98).s(id).sbytes(Out.png())); return; }
            case -80: { int id = d.readShort(); send(new Out(-80).s(id).sbytes(Out.png())); return; }
            case -73: { byte[] p = Out.png(480, 360); send(new Out(-73).s(mapId < 0 ? 0 : mapId).i(p.length).raw(p)); return; }
            case -97: send(template(d.readShort())); return;
            case -94: { int kind = d.readByte(); send(new Out(-94).b(kind).raw(blob(kind))); return; }
            case -22: actorInfo(d.readInt()); return;
            case -43: rankings(); return;
            case -107: list(d.readByte()); return;
            case -87: exchange(); return;
            case -81: { int menu = d.readInt(); d.readByte(); int idx = d.readShort(); listPick(menu, idx, d.readByte()); return; }
            case -58: promo(); return;
            case -54: externalRequest(); return;
            case -42: records(); return;
            case -65: roomMap(house == null ? server.house(account) : house); return;
            case -30: house = server.house(server.account(d.readInt(), account)); roomMap(house); return;
            case -39: { d.readByte(); int px = d.readShort(), py = d.readShort(); d.readShort();
                placeObject(d.readShort(), px / 24, py / 24, 0); return; }   // alpha = drawRegion transform
            case -40: { d.readInt(); int fx = d.readShort(), fy = d.readShort(), tx = d.readShort(), ty = d.readShort();
                moveObject(fx * 24, fy * 24, tx * 24, ty * 24, d.readByte()); return; }   // cells (TaskAction: the cursor's)
            case -66: removeObject(d.readShort(), d.readByte(), d.readByte()); return;
            case -32: return;                                        // pending house request dropped
            case -3: sync(); return;
            case -13: { int id = d.readShort(); byte[] p = Out.png(72, 24); send(new Out(-13).s(id).s(1).s(-1).i(p.length).raw(p)); return; }
            case -14: send(new Out(-14).raw(blob(2))); return;
            case -15: send(new Out(-15).raw(blob(0))); return;
            case -16: send(new Out(-16).raw(blob(1))); return;
            case -20: send(new Out(-20).raw(blob(3))); return;
            case -26: send(new Out(-26).raw(blob(4))); return;
            case -84: status(d.readByte()); return;
            case -75: { int item = d.readInt(); d.readByte(); message(itemName(item) + ": \"" + d.readUTF() + "\" noted."); return; }
            case -41: { int item = d.readShort(); toMap(new Out(-8).u(name() + " shows " + itemName(item) + "."), true); return; }
            case -45: post(d.readInt(), d.readInt()); return;
            case -44: { Client c = server.online(d.readInt()); int command = d.readInt(); d.readInt();
                if (c != null) c.send(new Out(-8).u(name() + " sent you command " + command + ".")); return; }
            case -57: { int target = d.readInt(); int item = d.readShort(); int opt = d.readByte();
                if (opt == 1) itemOn(target, item); else if (opt == 2) invite(target, itemName(item));
                else notice("Action " + item + " sent."); return; }
            case -76: { Client c = server.online(d.readInt()); boolean on = d.readBoolean();
                notice((c == null ? "The player" : c.name()) + (on ? " is on your list." : " is off your list.")); return; }
            case -37: { int t = d.readShort(); message("Object " + t + " used."); return; }
            case 50: enterMap(lastMap, 0); return;
            case 60:
                if (farmLoading) { farmLoading = false; return; }   // farm finishLoading
                stagePicker(); return;
            case 61:
                if (len == 1) { pickStage(d.readByte()); return; }
                break;
            case 6: case 7: case 8:
                server.lobby.handle(this, cmd, d, len); return;
            case 78: d.readShort(); d.readShort(); cast(); return;     // spot activity (BattleScreen)
            case 79: reel(d.readByte()); return;
            default:
        }
        if (Farm.handles(cmd)) { farm().handle(this, cmd, d, len); return; }
        log("request " + cmd + " (" + len + " bytes) has no answer");
    }

    Farm farm() {
        synchronized (server) {
            if (account.farm == null) account.farm = new Farm(account);
            return account.farm;
        }
    }

    // ---- accounts ----------------------------------------------------------------------------

    private void login(String user, String pass) {
        GameServer.Account a = server.find(user);
        if (a == null) { send(new Out(-52).u("Unknown user " + user + ".").i(0)); return; }
        if (!a.pass.equals(pass)) { send(new Out(-52).u("Wrong password.").i(0)); return; }
        Client other = server.online(a.id);
        if (other != null && other != this) other.close();       // one session per account
        if (account != null) { leaveMap(); server.lobby.leave(this); }
        account = a;
        send(loginOk());
        log(a.user + " logged in");
    }

    /** -4 LOGIN OK (PacketHandler's secondary switch). */
    Out loginOk() {
        GameServer.Account a = account;
        Map<Integer, Integer> inv;
        synchronized (server) { inv = new TreeMap<>(a.items); }
        Out o = new Out(-4).i(a.id).b(inv.size());                    // the items: the inventory (as -47)
        for (int id : inv.keySet()) o.s(id);
        o.b(1).b(a.level).b(0).i(a.gold);                            // class, level, grade, power (stats[0]: gold as in -33)
        o.b(5).b(5).b(5).b(5).b(5);                                   // atk def spd luck vit
        o.i(a.exp).b(0);                                              // stats[2] (exp as in -33), state
        for (Map.Entry<Integer, Integer> e : inv.entrySet()) o.b(Math.min(e.getValue(), 127)).u(itemName(e.getKey()));
        o.s(0);                                                       // rank
        o.b(1).u("Newcomer").s(0);                                    // titles
        o.b(0);                                                       // labels
        o.z(true);                                                    // ready (no label statuses follow)
        o.b(0);                                                       // language
        o.s(a.level).s(0);                                            // level, honor
        o.z(true).i(a.gold);                                          // showsMoney, money
        o.b(0);                                                       // buffs
        o.i(a.score).i(a.points).b(0).u(a.user);
        return o;
    }

    int avatarItem() { return 2000 + id() % 5; }

    private void quickPlay() {
        GameServer.Account a = server.quickAccount();
        send(new Out(-12).u(a.user).u(a.pass));
    }

    private void register(String user, String pass) {
        if (user.length() < 3 || pass.length() < 3) { send(new Out(-25).b(0).u("Name and password need 3 characters or more.")); return; }
        GameServer.Account a = server.register(user, pass);
        if (a == null) send(new Out(-25).b(0).u("The name " + user + " is taken."));
        else send(new Out(-25).b(1).u("Account " + a.user + " created. You can log in now."));
    }

    /** -56 [u name, u pass, u extra]: the four-field form; saves a (guest) account under a new name. */
    private void saveAccount(String user, String pass) {
        if (account == null) { register(user, pass); return; }
        String k = user.toLowerCase();
        synchronized (server) {
            if (k.length() < 3 || pass.length() < 3) { send(new Out(-25).b(0).u("Name and password need 3 characters or more.")); return; }
            if (!k.equals(account.user) && server.accounts.containsKey(k)) { send(new Out(-25).b(0).u("The name " + user + " is taken.")); return; }
            server.accounts.remove(account.user);
            account.user = k;
            account.pass = pass;
            server.accounts.put(k, account);
        }
        send(new Out(-25).b(2).u(k).u(pass));  // kind 2: the login form gets the saved credentials
    }

    private void changePassword(String a, String b) {
        String now = null;
        if (a.equals(account.pass) && b.length() > 0) now = b;         // (old, new)
        else if (a.equals(b) && a.length() > 0) now = a;               // (new, repeat)
        if (now == null || now.length() < 3) { message("The password was not changed."); return; }
        synchronized (server) { account.pass = now; }
        send(new Out(-62).u(now));
        message("Password changed.");
    }

    private void serverList() {
        int port = server.getPort();
        Out o = new Out(-23);
        o.u("Stand-in 1").u("Local stand-in server").u("localhost:" + port).u(server.clients.size() + " online");
        o.u("Stand-in 2").u("Same server, second entry").u("localhost:" + port).u("open");
        send(o);
    }

    private void textCommand(int sub, String text) {
        if (sub == 5 && account != null) { playerCard(account); return; }
        if (sub == 5) { message("Log in first."); return; }
        message("Received: " + text);
    }

    /** 34: the player card text. */
    void playerCard(GameServer.Account a) {
        send(new Out(34).i(a.id).u(a.user).i(a.level).s(0).i(a.exp).i(5).i(5).i(5).i(5));
    }

    // ---- world -----------------------------------------------------------------------------

    private void travel(int dest) {
        switch (dest) {
            case 8: { int m = mapId; leaveMap(); if (m >= 0) send(new Out(53).i(id())); return; }   // the leaver too
            case 9: enterMap(13, 0); return;
            case 10: enterMap(25, 0); return;
            case 11: enterMap(21, 0); return;
            default: enterMap(dest, 0);
        }
    }

    void leaveMap() {
        if (mapId < 0) return;
        GameServer.GameMap m = server.map(mapId);
        m.players.remove(this);
        for (Client c : m.players) c.send(new Out(53).i(id()));
        mapId = -1;
    }

    /** Enter map: 50 (Battle.enterMap; its mode byte is the zone) first, then -93 (loadMap uses that map id). */
    void enterMap(int map, int zone) {
        leaveMap();
        GameServer.GameMap m = server.map(map & 0xff);
        this.zone = zone < 0 || zone > 127 ? 1 : zone;
        x = 5 * 24 + 12 + random.nextInt(5) * 24;
        y = 7 * 24 + 12;
        dir = 0;
        m.players.add(this);
        mapId = lastMap = m.id;
        Out o = new Out(50).b(m.id).b(this.zone).s(0).s(0);
        writeActors(o, m.players, m, true);
        o.s(0);
        if (pageSize == 9) for (int k = 0; k < m.players.size(); k++) o.s(0);
        send(o);
        send(new Out(-93).b(m.w).b(m.h).s(0).b(0).sbytes(m.tiles).b(0).s(0).s(0));
        for (Client c : m.players) if (c != this) c.send(entity(51));
    }

    /** ACTORS (PacketHandler.readActorList). */
    void writeActors(Out o, List<Client> players, GameServer.GameMap m, boolean markers) {
        o.b(players.size());
        for (Client c : players)
            o.i(c.id()).u(c.name()).b(1).s(c.avatarItem()).s(c.x).s(c.y).b(0);
        for (Client c : players) o.b(0);            // team
        for (Client c : players) o.b(0);            // 100 - hp%
        for (Client c : players) o.s(0);            // rank
        o.b(1).b(1).s(m.npcTemplate()).i(-1).s(10 * 24).s(5 * 24);
        if (markers) o.b(0);
    }

    /** ENTITY (BattleHandler.readEntity) of this player, under the given opcode. */
    Out entity(int cmd) {
        return new Out(cmd).i(id()).u(name()).b(1).s(avatarItem()).s(x).s(y).b(dir).b(0).s(5).s(5);
    }

    private void move(byte cmd, DataInputStream d, int len) throws IOException {
        if (len >= 9) d.readInt();
        x = d.readShort(); y = d.readShort(); dir = d.readByte();
        int extra = d.available() >= 2 ? d.readShort() : Integer.MIN_VALUE;
        if (mapId < 0) return;
        for (Client c : server.map(mapId).players) {
            if (c == this) continue;
            Out o = new Out(c.moveOp).i(id()).s(x).s(y).b(dir);
            if (extra != Integer.MIN_VALUE) o.s(extra);
            c.send(o);
        }
    }

    private void chat(byte cmd, DataInputStream d, int len) throws IOException {
        d.mark(len);
        int ulen = d.readUnsignedShort();
        if (ulen + 2 != len) { d.reset(); d.readInt(); } else d.reset();
        String text = d.readUTF();
        if (mapId < 0) { send(new Out(cmd).i(id()).u(text)); return; }
        for (Client c : server.map(mapId).players) c.send(new Out(c.chatOp).i(id()).u(text));
    }

    /** -45 [i a, i b] (EventBus.post): stage pick (60, cell), go home (9, -1), invite accepted (inviter, 1),
     *  NPC menu answer (menu id, choice). */
    private void post(int a, int b) {
        if (a == 60) { pickStage(b); return; }
        if (a == 9 && b == -1) { enterMap(13, 0); return; }
        if (a == inviteFrom && a > 0) { answerInvite(a, b == 1); return; }
        if (a >= 500 && a < 1000) { npcChoice(b); return; }
        notice("Command " + a + " (" + b + ") done.");
    }

    private void privateMessage(int to, String text) {
        Client c = server.online(to);
        if (c == null) { message("That player is not online."); return; }
        c.send(new Out(-6).i(id()).u(name()).u(text));
        if (c != this) notice("Message sent to " + c.name() + ".");
    }

    private void invite(int to, String emo) {
        Client c = server.online(to);
        if (c == null || c == this) { message("That player is not online."); return; }
        c.inviteFrom = id();
        c.send(new Out(-21).i(id()).u(name()).u(emo));
    }

    private void answerInvite(int from, boolean yes) {
        Client c = from < 0 ? null : server.online(from);
        inviteFrom = -1;
        if (c == null) return;
        c.send(new Out(-19).i(id()).u(name()).z(yes).u(yes ? name() + " accepted." : name() + " declined."));
        if (yes && c.mapId >= 0 && c.mapId != mapId) enterMap(c.mapId, c.zone);
    }

    // ---- NPC menus, shop, items ----------------------------------------------------------------

    private void talk(int npc) {
        int menu = 500 + Math.max(mapId, 0);
        Out o = new Out(-59).i(menu).b(0).b(NPC_OPTIONS.length);
        for (String s : NPC_OPTIONS) o.u(s);
        send(o);
    }

    private void choose(int id, int kind, int choice) {
        if (id >= 500 && id < 1000) { npcChoice(choice); return; }
        if (id == offerItem && id > 0) { offerItem = -1; if (choice >= 0 && choice < 2) buy(id, choice == 1, 1); return; }
        message("Choice " + choice + " taken.");
    }

    private void npcChoice(int choice) {
        switch (choice) {
            case 0: offer(ITEMS[random.nextInt(ITEMS.length)][0]); break;
            case 1: inventory(); break;
            case 2: server.lobby.roomList(this); break;
            case 3: rankings(); list(0); break;
            case 4: exchange(); break;
            case 5: promo(); break;
            case 6: externalRequest(); break;
            case 7: itemList(); break;
            case 8: stagePicker(); break;
            case 9: roomMap(server.house(account)); break;
            case 10: records(); break;
            default:
        }
    }

    static int[] item(int id) { for (int[] it : ITEMS) if (it[0] == id) return it; return null; }
    static String itemName(int id) { return id > 0 && id < ITEM_NAMES.length ? ITEM_NAMES[id] : "Item " + id; }

    /** -60 shop offer; "buy" comes back as -59 (itemIdx, type, choice 0 gold / 1 gems). */
    void offer(int id) {
        int[] it = item(id);
        offerItem = id;
        send(new Out(-60).i(id).b(0).u("Buy " + itemName(id) + " for " + it[1] + " gold or " + it[2] + " gems?")
                .b(2).sbytes(Out.png(32, 32)));
    }

    void buy(int id, boolean gems, int n) {
        int[] it = item(id);
        if (it == null) { message("Nothing to buy."); return; }
        synchronized (server) {
            int price = (gems ? it[2] : it[1]) * n;
            if ((gems ? account.gems : account.gold) < price) { message("Not enough " + (gems ? "gems." : "gold.")); return; }
            if (gems) account.gems -= price; else account.gold -= price;
            account.add(id, n);
            account.exp += 5;
        }
        send(new Out(-38).s(id).i(5).i(account.gold).i(account.gems).i(account.exp));
        inventory();
    }

    void currencies() { send(new Out(-33).i(0).b(0).i(account.gold).i(account.gems).i(account.exp)); }

    void inventory() {
        Map<Integer, Integer> inv;
        synchronized (server) { inv = new TreeMap<>(account.items); }
        Out o = new Out(-47).s(inv.size());
        for (Map.Entry<Integer, Integer> e : inv.entrySet()) o.s(e.getKey()).b(Math.min(e.getValue(), 127)).u(itemName(e.getKey()));
        send(o);
    }

    private void useItem(int id, int n) {
        synchronized (server) {
            if (account.count(id) < Math.max(n, 1)) { message("You have no " + itemName(id) + "."); return; }
            account.add(id, -Math.max(n, 1));
            account.exp += 10;
        }
        notice(itemName(id) + " used.");
        currencies();
        inventory();
    }

    private void itemAction(int id, int action) {
        if (action == 0) { useItem(id, 1); return; }
        int[] it = item(id);
        synchronized (server) {
            if (account.count(id) < 1) { message("You have no " + itemName(id) + "."); return; }
            account.add(id, -1);
            if (action == 1 && it != null) account.gold += it[1] / 2;
        }
        currencies();
        inventory();
    }

    private void tradeAmount(boolean buy, int id, int n) {
        if (n <= 0) { message("Nothing to do."); return; }
        if (buy) { buy(id, false, n); return; }
        int[] it = item(id);
        synchronized (server) {
            if (account.count(id) < n) { message("You don't have " + n + " " + itemName(id) + "."); return; }
            account.add(id, -n);
            if (it != null) account.gold += it[1] / 2 * n;
        }
        currencies();
        inventory();
    }

    /** -64 spin: the results follow from the bet and the angle. */
    private void spin(int bet, int angle) {
        int seed = (bet * 181 + angle) & 0x7fffffff;
        int item = ITEMS[seed % ITEMS.length][0];
        int gold = 10 + seed % 7 * 15, exp = 5 + angle % 5 * 5;
        synchronized (server) {
            if (bet > 0 && account.count(bet) > 0) account.add(bet, -1);
            account.add(item, 1);
            account.gold += gold;
            account.exp += exp;
        }
        Out o = new Out(-64).i(id()).s(3000).b(3).b(1).s(item).b(1).b(2).i(gold).b(3).i(exp);
        send(o);
        if (mapId >= 0) for (Client c : server.map(mapId).players) if (c != this) c.send(new Out(-64).raw(o.bytes()));
        // no -33: the wheel adds the rewards itself when the player takes them (SpinWheel "Bonus")
    }

    private void sound(int id) {
        send(new Out(-51).b(id).raw(Out.silentWav()));
        send(new Out(-50).u("sound" + id).b(id));
    }

    // ---- data ---------------------------------------------------------------------------------

    /** -97 object template: one OBJECT record (GameDataStore.parseObjectList, single). */
    static Out template(int id) {
        return new Out(-97).s(id < 0 ? 0 : id).i(0).s(0).s(-2).u("Object " + id).b(0).s(0);
    }

    /** -3 sync list: records (id, version) and the five table versions (GameDataStore.syncFromServer). */
    private void sync() {
        send(new Out(-3).s(2).s(0).s(1).s(1).s(1).i(1).i(1).i(1).i(1).i(1));
    }

    /** -84 status animation definition (mode 1). */
    private void status(int id) {
        send(new Out(-84).b(1).b(id).sbytes(Out.png(48, 24)).b(2).b(0).b(0).b(0).b(24).b(24).b(1).b(24).b(0).b(24).b(24)
                .b(2).b(1).b(0).b(0).b(0).b(1).b(0).b(0).b(1).b(2).b(0).b(1));
    }

    /** Data tables: 0 objects, 1 items, 2 tiles, 3 entries, 4 effects (GameDataStore.update*). */
    static byte[] blob(int kind) {
        Out b = new Out(0);
        switch (kind) {
            case 0:
                b.s(2 + ITEMS.length);
                b.s(0).i(0).s(0).s(-2).u("Ground").b(0).s(0);
                // the items are objects too: price pair, name, kind (100 = wheel ticket); 2 is the spot activity's catch
                for (int[] it : ITEMS) b.s(it[0]).i(it[1]).s(it[2]).s(-2).u(itemName(it[0])).b(it[0] == 3 ? 100 : 0).s(it[0] == 2 ? 1 : 0);
                b.s(7).i(0).s(0).s(-1).u("Tree").b(0).b(0).b(1).b(0).s(1);
                for (int k = 0; k < 15; k++) b.s(k == 0 ? 1 : -1).b(0).b(0);
                break;
            case 1:
                b.s(ITEMS.length);
                for (int[] it : ITEMS) b.s(it[0]).u(itemName(it[0])).u("").i(it[1]).b(0).s(it[2]);
                break;
            case 2:
                b.s(3);
                for (int k = 0; k < 3; k++) b.s(k).s(0).b(k * 24).b(0).b(24).b(24);
                break;
            case 3:
                b.s(1).s(0).u("Rock").u("").s(0).s(1).b(10).b(10).s(32767).s(1).b(0).b(1).b(0).b(0);
                break;
            case 4:
                b.s(1).s(1).s(0).b(0).b(0).b(0);
                break;
            default:
                b.s(0);
        }
        return b.bytes();
    }

    /** Sends o to everyone on this client's map (and to this client when self). */
    void toMap(Out o, boolean self) {
        if (mapId < 0) { if (self) send(o); return; }
        for (Client c : server.map(mapId).players) if (self || c != this) c.send(new Out(o.cmd).raw(o.bytes()));
    }

    private void itemOn(int target, int item) {
        Client c = server.online(target);
        if (c == null) { message("That player is not online."); return; }
        synchronized (server) {
            if (account.count(item) < 1) { message("You have no " + itemName(item) + "."); return; }
            account.add(item, -1);
            c.account.add(item, 1);
        }
        c.send(new Out(-8).u(name() + " gave you " + itemName(item) + "."));
        if (c != this) c.inventory();
        inventory();
    }

    private void actorInfo(int id) {
        Client c = server.online(id);
        GameServer.Account a = c == null ? account : c.account;
        send(new Out(-22).i(a.id).b(a.level).b(0).b(5).b(5).b(5).b(5).b(5).i(-1).s(account.level));
    }

    private void rankings() {
        List<GameServer.Account> all;
        synchronized (server) { all = new java.util.ArrayList<>(server.accounts.values()); }
        all.sort((p, q) -> q.exp - p.exp);
        int n = Math.min(all.size(), 10);
        Out o = new Out(-43).s(n);
        for (int k = 0; k < n; k++) o.u(all.get(k).user).i(all.get(k).exp).i(k + 1);
        send(o);
    }

    /** -107 list (MapView.showList). */
    private void list(int sub) {
        List<GameServer.Account> all;
        synchronized (server) { all = new java.util.ArrayList<>(server.accounts.values()); }
        all.sort((p, q) -> q.gold - p.gold);
        int n = Math.min(all.size(), 10);
        Out o = new Out(-107).b(sub == 1 ? 1 : 0).u(sub == 1 ? "Richest" : "Players").s(n);
        for (int k = 0; k < n; k++) {
            GameServer.Account a = all.get(k);
            if (sub == 1) o.s(k + 1).u(a.user).u("level " + a.level).s(a.level).s(0).i(a.gold).u("");
            else o.s(k + 1).s(a.level).s(0).u(a.user).u("level " + a.level).u(a.gold + " gold");
        }
        send(o);
    }

    /** -87 exchange window: what this player offers (its inventory) and what the trader gives. */
    private void exchange() {
        Map<Integer, Integer> inv;
        synchronized (server) { inv = new TreeMap<>(account.items); }
        Out o = new Out(-87).s(inv.size());
        for (Map.Entry<Integer, Integer> e : inv.entrySet()) o.s(e.getKey()).b(Math.min(e.getValue(), 127)).u(itemName(e.getKey()));
        o.i(account.gold).b(0).s(1).s(6).b(2).u(itemName(6));
        send(o);
    }

    /** -81 [u key, page]: ItemListScreen.parseData (the players online, each with a row menu). */
    private void itemList() {
        List<Client> all = new java.util.ArrayList<>();
        for (Client c : server.clients) if (c.account != null) all.add(c);
        Out p = new Out(0).u("Players online").i(0).b(0).u("Refresh").s(all.size());
        for (Client c : all) {
            p.i(c.id()).u(c.name()).s(c.account.level).s(0).b(0).i(c.id()).b(0).b(3);
            p.u("Info").b(1).u("Invite").b(2).u("Trade").b(3);
        }
        send(new Out(-81).u("players").raw(p.bytes()));
    }

    /** -81 [i menuId, b flags, s index, b value]: a row menu pick (menuId = player id) or the page action (0). */
    private void listPick(int menu, int idx, int value) {
        if (menu == 0) { itemList(); return; }
        switch (value) {
            case 1: actorInfo(menu); return;
            case 2: invite(menu, ""); return;
            case 3: exchange(); return;
            default: message("Picked entry " + (idx + 1) + ".");
        }
    }

    private void promo() {
        String url = server.httpBase(socket) + "/promo";
        send(new Out(-58).b(1).s(1).sbytes(Out.png(48, 48)).u("News from the stand-in server.").u(url).b(0));
    }

    private void externalRequest() {
        String url = server.httpBase(socket) + "/request?user=" + name();
        send(new Out(-54).u("External request").u("open").u(url));
    }

    private void records() {
        Out o = new Out(-42).b(2);
        o.s(1).u("First steps").u("Walk around").u("Visit the town").u("10 gold").u("").b(1).b(13).b(5).b(7);
        o.s(2).u("Farmer").u("Grow a crop").u("Harvest one plot").u("20 gold").u("").b(0);
        o.b(1).b(2);
        send(o);
    }

    // ---- room editor (ServerMessageHandler) ------------------------------------------------------

    void roomMap(GameServer.GameMap m) {
        house = m;
        Out o = new Out(-65).b(21).i(m.id).sbytes(m.tiles).b(0);
        synchronized (m.objects) {
            o.s(m.objects.size());
            for (int[] ob : m.objects) o.s(ob[0]).b(ob[1]).b(ob[2]).b(ob[3]);
        }
        writeActors(o, m.players, m, false);
        send(o);
    }

    private GameServer.GameMap ownHouse() {
        GameServer.GameMap m = server.house(account);
        if (house != m) { send(new Out(-46).s(1).u("You can only change your own house.")); return null; }
        return m;
    }

    private void placeObject(int ref, int tx, int ty, int alpha) {
        GameServer.GameMap m = ownHouse();
        if (m == null) return;
        synchronized (m.objects) { m.objects.add(new int[]{ref, tx, ty, alpha}); }
        send(new Out(-46).s(1).u("Placed."));
        roomMap(m);
    }

    private void moveObject(int fx, int fy, int tx, int ty, int alpha) {
        GameServer.GameMap m = ownHouse();
        if (m == null) return;
        boolean moved = false;
        synchronized (m.objects) {
            for (int[] ob : m.objects)
                if (!moved && ob[1] == fx / 24 && ob[2] == fy / 24) { ob[1] = tx / 24; ob[2] = ty / 24; ob[3] = alpha; moved = true; }
        }
        send(new Out(-46).s(1).u(moved ? "Moved." : "Nothing there."));
        if (moved) roomMap(m);
    }

    private void removeObject(int ref, int tx, int ty) {
        GameServer.GameMap m = ownHouse();
        if (m == null) return;
        boolean gone;
        synchronized (m.objects) { gone = m.objects.removeIf(ob -> ob[0] == ref && ob[1] == tx && ob[2] == ty); }
        if (!gone) { send(new Out(-46).s(1).u("Nothing there.")); return; }
        for (Client c : server.clients) if (c.house == m) c.send(new Out(-66).s(ref).b(tx).b(ty));
    }

    // ---- activity / stage picker (BattleHandler 60) ----------------------------------------------

    private volatile boolean bitten;
    private volatile int casts;

    /** 78: the line is out (78 [i id] to the map); a bite (91 [i id, s cmd, s delay, b n, n frames]) follows. */
    private void cast() {
        bitten = false;
        int n = ++casts;
        toMap(new Out(78).i(id()), true);
        Thread t = new Thread(() -> {
            try { Thread.sleep(600); } catch (InterruptedException e) { return; }
            if (n != casts || account == null) return;
            bitten = true;
            toMap(new Out(91).i(id()).s(1).s(120).b(2).sbytes(Out.png()).sbytes(Out.png()), true);
        });
        t.setDaemon(true);
        t.start();
    }

    /** 79 [b 1] pulls in: 84 [i id, s catch] (object 2, or -1 before a bite) then 85 [i id]; 79 [b 0] leaves: 85. */
    private void reel(int pull) {
        casts++;
        if (pull == 1) toMap(new Out(84).i(id()).s(bitten ? 2 : -1), true);
        toMap(new Out(85).i(id()), true);
        if (pull == 1 && bitten) synchronized (server) { account.add(2, 1); }
        bitten = false;
    }

    private void stagePicker() {
        Out o = new Out(60).b(stages.length);
        for (int k = 0; k < stages.length; k++) o.b(stages[k] ? 2 : (k == 0 || stages[k - 1] ? 1 : 0));
        send(o);
    }

    private void pickStage(int cell) {
        if (cell < 0 || cell >= stages.length || !(cell == 0 || stages[cell - 1])) { message("That stage is locked."); return; }
        stages[cell] = true;
        // the activity round (BattleHandler): state 2 + slot, then the result, done, state 0, reward, new grid
        toMap(new Out(57).i(id()).b(2), true);
        toMap(new Out(78).i(id()), true);
        Thread t = new Thread(() -> {
            try {
                Thread.sleep(1500);
                toMap(new Out(84).i(id()).s(0), true);
                Thread.sleep(700);
                toMap(new Out(85).i(id()), true);
                toMap(new Out(57).i(id()).b(0), true);
                synchronized (server) { account.exp += 10 * (cell + 1); account.gold += 5 * (cell + 1); }
                send(new Out(-38).s(-1).i(account.gold).i(account.gems).i(account.exp));
                stagePicker();
            } catch (InterruptedException e) { }
        }, "standin-activity");
        t.setDaemon(true);
        t.start();
    }
}
