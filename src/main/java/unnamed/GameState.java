package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Base of the mini-game table screens (RoomScreen cards, GameWorld board): the seats, the turn
// clock and the room/table the client sits at. The table data is static: one table at a time.
public abstract class GameState extends BaseScreen {
    // room and table of the current table; every table packet carries them (ActionPackets.writeHeader)
    public static byte roomIndex;
    public static byte tableIndex;
    // room to go back to when the table is left (ResetAction2 -> op 7)
    public static byte returnRoom;
    // seats; an empty seat holds an Actor with id -1
    public static Vector players = new Vector();
    // the two fighters of the board duel
    public static Vector actors = new Vector();
    // seat side (0 top, 1 left, 2 bottom = own, 3 right) of each seat, by seat index
    public static int[] seatSides = new int[0];
    // current table screen (also the target of the seat list changes)
    public static GameState tableScreen;
    public static boolean active;
    public static boolean waiting;
    public static boolean pending;
    public static int gameMode;
    public static int phase;
    public static int mode;
    public static boolean ServerStateField;
    // turn clock: seconds per turn and its deadline
    public static int timeout;
    public static int timeoutSeconds = 30;
    public static long deadline;
    public static int ownerId;
    public static int bet;
    // soft-key sets offered on the own turn
    public static MenuItem defaultState;
    public static MenuItem altPanel;
    // last table message per seat (shown next to the seat) and the notice line
    public static String[] messages = new String[0];
    public static String notice;
    public static long noticeUntil;
    public static String result;
    private static boolean ready;
    // left soft key at the table between games: ready (16), or start (20) for the owner
    public MenuItem tableCommand;

    /**
     * Packets for a table other than the current one, or arriving when no table is active, must
     * fail this check.
     */
    public static boolean isCurrentTable(byte room, byte table) {
        return active && room == roomIndex && table == tableIndex;
    }

    /** Seat index of a player id, -1 if not seated. */
    public static int indexOf(int actorId) {
        // Linear search by id. Empty seats have id -1, so indexOf(-1) finds the first free seat.
        for (int i = 0; i < players.size(); i++) {
            if (((Actor) players.elementAt(i)).id == actorId) {
                return i;
            }
        }
        return -1;
    }

    public static Actor findPlayer(int actorId) {
        int i = indexOf(actorId);
        return i < 0 ? null : (Actor) players.elementAt(i);
    }

    /**
     * The duel fighters are searched first, then the seats.
     */
    public static Actor findActor(int actorId) {
        for (int i = 0; i < actors.size(); i++) {
            if (((Actor) actors.elementAt(i)).id == actorId) {
                return (Actor) actors.elementAt(i);
            }
        }
        return findPlayer(actorId);
    }

    /** The player whose turn it is, for the turn notice: the own player and strangers come unnamed. */
    public static Actor getTurnPlayer(int actorId) {
        // Gives a temporary nameless Actor for the own player or an id with no seat; it is never
        // added to the seats.
        Actor a = findPlayer(actorId);
        if (a == null || actorId == GameMidlet.player.id) {
            a = new Actor();
            a.id = actorId;
            a.name = "";
        }
        return a;
    }

    public static void showMessage(int actorId, String text) {
        int i = indexOf(actorId);
        // Guarded because messages can briefly differ in length from the seat list.
        if (i >= 0 && i < messages.length) {
            messages[i] = text;
        }
        Actor a = findPlayer(actorId);
        setNotice(a == null ? text : a.name + ": " + text, 100);
    }

    /** Notice line; a notice about another seated player starts with his name. */
    public static void showNotice(String text, int ticks, int actorId) {
        Actor a = findPlayer(actorId);
        // The name is joined to the text with no separator, so the text must bring its own.
        setNotice(a == null || actorId == GameMidlet.player.id ? text : a.name + text, ticks);
    }

    private static void setNotice(String text, int ticks) {
        notice = text;
        // Ticks here are 50 ms of wall-clock time, not frames: 100 ticks is 5 s and 200 ticks is
        // 10 s.
        noticeUntil = System.currentTimeMillis() + ticks * 50L;
        redrawAll();
    }

    public static void showResult(int winnerId, String text) {
        Actor a = findPlayer(winnerId);
        result = a == null ? text : a.name + text;
        setNotice(result, 200);
    }

    public static void setPlayerFlag(int actorId, boolean playerReady) {
        Actor a = findPlayer(actorId);
        if (a != null) {
            a.state = (byte) (playerReady ? 1 : 0);
        }
        redrawAll();
    }

    public static void updateBet(int amount) {
        bet = amount;
        redrawAll();
    }

    public static void applyReward(int amount) {
        GameMidlet.player.setMoney(GameMidlet.player.getMoney() + amount);
        redrawAll();
    }

    public static void addReward(int actorId, int amount) {
        // actorId is not used. Delay -1 becomes 0, and style 1 paints the amount in the alert font
        // at the screen centre.
        GameCanvas.showText((amount > 0 ? "+" : "") + amount, GameCanvas.centerX, GameCanvas.centerY, 1, -1);
    }

    /** Clears the per-round data when a new round is dealt. */
    public static void reset() {
        pending = false;
        ready = false;    // a game clears the ready flags (the server clears its own at the end)
        result = null;
        for (int i = 0; i < messages.length; i++) {
            messages[i] = null;
        }
        // The turn deadline is now plus timeout seconds; with timeout 30 that is 30 000 ms ahead.
        deadline = System.currentTimeMillis() + timeout * 1000L;
    }

    private static void redrawAll() {
        if (tableScreen != null) {
            tableScreen.redraw();
        }
    }

    /** Seats the players of a table that was just entered (S->C 8). */
    public void initTable(byte room, byte table, int owner, int betValue, Vector seats) {
        roomIndex = room;
        tableIndex = table;
        returnRoom = room;
        ownerId = owner;
        bet = betValue;
        // The passed Vector itself becomes the seat list, so later changes through either
        // reference show in both.
        players = seats;
        messages = new String[seats.size()];
        active = true;
        tableScreen = this;
        ready = false;
        // The table owner gets start (20); everyone else gets ready (16).
        leftCommand = tableCommand = new MenuItem(owner == GameMidlet.player.id ? Strings.startLabel
                : Strings.readyLabel, owner == GameMidlet.player.id ? 20 : 16);
        centerCommand = new MenuItem(Strings.messageTitle, 9);
        rightCommand = new MenuItem(Strings.leaveLabel, 7);
        updateSeats();
        show();
    }

    /** Table keys: 16 ready, 20 start (owner), 9 chat, 7 leave. */
    public void handleCommand(int id, int index) {
        switch (id) {
        case 16:
            // Each press flips the local flag and sends the new value.
            ready = !ready;
            ActionPackets.getInstance().sendBoolean(ready);
            break;
        case 20:
            ActionPackets.getInstance().sendOpcode20();
            break;
        case 9:
            GameCanvas.session.post(Strings.messageTitle, new Action() {
                public void execute() {
                    ActionPackets.getInstance().sendString(GameCanvas.session.input.text);
                }
            }, 0);
            break;
        case 7:
            // Cleared first so that packets arriving for this table after leaving fail
            // isCurrentTable.
            active = false;
            new ResetAction2().execute();
            break;
        }
    }

    /** Seat sides: the own seat is at the bottom, the others clockwise. */
    public void updateSeats() {
        int n = players.size();
        seatSides = new int[n];
        int self = indexOf(GameMidlet.player.id);
        if (self < 0) {
            // When the own player has no seat, seat 0 is drawn at the bottom.
            self = 0;
        }
        for (int i = 0; i < n; i++) {
            // With two players, the own seat is at the bottom (2) and the other at the top (0).
            // Otherwise each seat is offset from the own seat. For four seats with self at 1: seat
            // 0 is left (1), seat 1 is bottom (2), seat 2 is right (3), and seat 3 is top (0).
            seatSides[i] = n == 2 ? ((i - self + n) % n == 0 ? 2 : 0) : (2 + i - self + n) % 4;
        }
        if (messages.length != n) {
            messages = new String[n];
        }
        // the seated players are the fighters of a duel
        actors = new Vector();
        // Rebuilt from the occupied seats, in seat order.
        for (int i = 0; i < n; i++) {
            if (((Actor) players.elementAt(i)).id != -1) {
                actors.addElement(players.elementAt(i));
            }
        }
    }

    /** Removes a player from its seat; the seat stays, empty. */
    public void removePlayer(int actorId) {
        int i = indexOf(actorId);
        if (i >= 0) {
            // The seat is kept with an id -1 placeholder so that the other seats keep their index
            // and side.
            Actor empty = new Actor();
            empty.id = -1;
            empty.setName("");
            players.setElementAt(empty, i);
        }
        redraw();
    }

    public void showNotice(String text) {
        setNotice(text, 100);
    }

    public void refreshView() {
        dirty = true;
    }

    public void redraw() {
        dirty = true;
    }

    /** Seats, names, money and the notice line; subclasses draw the game on top. */
    public void paint(Graphics g) {
        g.setColor(0x0A4020);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0xFFFFFF);
        for (int i = 0; i < players.size() && i < seatSides.length; i++) {
            Actor a = (Actor) players.elementAt(i);
            if (a.id == -1) {
                continue;
            }
            int x = seatSides[i] == 1 ? 4 : seatSides[i] == 3 ? GameCanvas.screenWidth - 4 : GameCanvas.centerX;
            // The bottom seat sits 44 px above the menu bar, which leaves room for name, money and
            // message at 14 px steps.
            int y = seatSides[i] == 0 ? 4 : seatSides[i] == 2 ? GameCanvas.screenHeight - MenuBar.height - 44 : GameCanvas.centerY;
            int anchor = (seatSides[i] == 1 ? Graphics.LEFT : seatSides[i] == 3 ? Graphics.RIGHT : Graphics.HCENTER) | Graphics.TOP;
            g.drawString(a.name + (a.id == ownerId ? "*" : ""), x, y, anchor);
            g.drawString(String.valueOf(a.getMoney()), x, y + 14, anchor);
            if (i < messages.length && messages[i] != null) {
                g.drawString(messages[i], x, y + 28, anchor);
            }
        }
        if (notice != null && System.currentTimeMillis() < noticeUntil) {
            g.drawString(notice, GameCanvas.centerX, GameCanvas.centerY - 30, Graphics.HCENTER | Graphics.TOP);
        }
        // The superclass paints last, on top of the table and the transition.
        DrawTransitionHolder.paint(g);
        super.paint(g);
    }
}
