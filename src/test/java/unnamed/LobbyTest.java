package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import a.GameMidlet;

// Issue 9: the lobby (J63), the table (J64), the 13-card game (J65), the board duel (J66), the other table
// games (J67), the card pattern rules and the board's match rule. Two players: the MIDlet ("eve") and a Peer.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)    // the packet-level board test (b...) before the table games
public class LobbyTest {
    /**
     * One Peer ("bob") for the whole class; "eve" is the MIDlet.
     */
    static Peer peer;

    @BeforeClass
    public static void start() throws Exception {
        login("eve", "secret");
        waitFor("the vehicle to leave", () -> !MovingPlatform.active && ActorRegistry.mapWidth > 0, 10000);
        if (GameCanvas.activeDialog != null) {
            Dialog.dismiss(GameCanvas.activeDialog);     // the map's guide
        }
        peer = new Peer();
        peer.enter("bob", "secret");
    }

    /**
     * Eve's own id, as seen in seats, turns and packets.
     */
    static int me() {
        return GameMidlet.player.id;
    }

    // The NPC menu's "card tables" choice, then the room's entry in the room grid: the table list.
    static BattleState tables(int room) throws Exception {
        TurnController tc = TurnController.getInstance();
        // A fresh Vector, so the wait sees the room list from this request and not the previous
        // one.
        tc.entries = new Vector();
        EventBus.getInstance().post(500 + ActorRegistry.mapId, 2);
        waitFor("the rooms", () -> GameCanvas.currentScreen == tc && tc.entries.size() > 0, 5000);
        // No break: a later entry with the same typeId wins; headers have typeId -1, so a room id
        // never selects one.
        for (int i = 0; i < tc.entries.size(); i++) {
            if (((ByteTriple) tc.entries.elementAt(i)).typeId == room) {
                tc.selectedIndex = i;
            }
        }
        // Emptied so the wait for six tables sees the newly sent list.
        BattleState.getInstance().items.removeAllElements();
        tc.handleCommand(1, -1);
        waitFor("the tables", () -> GameCanvas.currentScreen instanceof BattleState
                && BattleState.getInstance().items.size() == 6, 5000);
        return BattleState.getInstance();
    }

    // Eve sits at an empty table of the room, Bob joins her (she owns it).
    static void sitTogether(int room, int table) throws Exception {
        BattleState bs = tables(room);
        bs.selectedIndex = table;
        bs.handleCommand(1, -1);
        waitFor("the table", () -> GameState.active && GameState.ownerId == me(), 5000);
        // Drops Bob's earlier packets, so waitFor(8) sees the reply to this join.
        peer.clear();
        peer.send(8, GameState.roomIndex, GameState.tableIndex, "");
        peer.waitFor(8);
        // Index 1 is the seat after the owner's.
        waitFor("bob seated", () -> GameState.indexOf(peer.id) == 1, 5000);
    }

    // Bob is ready, Eve starts; both acknowledge 61 (Eve's client on its own).
    static int startGame() throws Exception {
        // Bob must be ready before Eve starts; the first byte of 61 is the game kind, returned to
        // the caller.
        peer.send(16, GameState.roomIndex, GameState.tableIndex, true);
        waitFor("bob ready", () -> GameState.findPlayer(peer.id).state == 1, 5000);
        GameState.tableScreen.handleCommand(20, -1);
        int kind = peer.waitFor(61).readByte();
        peer.send(6);
        return kind;
    }

    // Holds a key down long enough to repeat to the end of the hand.
    static void hold(int code) throws Exception {
        // Held for 40 frames so key repeat walks the cursor to the end of the hand.
        GameCanvas.canvas.keyPressed(code);
        frames(40);
        GameCanvas.canvas.keyReleased(code);
        frames(2);
    }

    static void bothLeave() throws Exception {
        // Bob leaves first; the items are reset so the wait sees the table list that arrives after
        // Eve leaves.
        peer.send(7, (byte) 0);
        BattleState.getInstance().items = new Vector();
        GameState.tableScreen.handleCommand(7, -1);    // back at once, then the room's table list (7)
        waitFor("the table list again", () -> GameCanvas.currentScreen instanceof BattleState
                && BattleState.getInstance().items.size() == 6, 5000);
        peer.clear();
    }

    @Test
    public void lobbyShowsRoomsAndTablesAndJoins() throws Exception {   // J63
        // Bob's table exists before Eve loads the list, which holds it at entry 0.
        peer.send(8, (byte) 3, (byte) -1, "key1");      // Bob opens a locked table in room 3
        peer.waitFor(8);
        BattleState bs = tables(3);
        TurnController tc = TurnController.getInstance();
        int headers = 0, rooms = 0;
        for (int i = 0; i < tc.entries.size(); i++) {
            int t = ((ByteTriple) tc.entries.elementAt(i)).typeId;
            headers += t == -1 ? 1 : 0;
            rooms += t >= 0 ? 1 : 0;
        }
        assertEquals(2, headers);        // card rooms and duel rooms, one group each
        assertEquals(4, rooms);
        assertEquals(3, bs.roomId);
        ItemDef locked = (ItemDef) bs.items.elementAt(0);
        assertTrue(locked.stackable && locked.category == 1 && locked.rarity == 2);
        // a wrong password is refused by the server, the right one seats Eve
        bs.selectedIndex = 0;
        // The wrong password first, then the right one; ten frames let each answer arrive before
        // the next try.
        for (String pw : new String[] {"nope", "key1"}) {
            bs.handleCommand(1, -1);
            GameCanvas.session.input.text = pw;
            GameCanvas.session.leftCommand.run();
            frames(10);
        }
        // locked.type holds the table's index.
        waitFor("the locked table", () -> GameState.active && GameState.tableIndex == locked.type, 5000);
        assertEquals(peer.id, GameState.ownerId);
        assertEquals(me(), ((Actor) GameState.players.elementAt(1)).id);
        GameState.tableScreen.handleCommand(16, -1);                     // Eve is ready
        waitFor("eve ready", () -> GameState.findPlayer(me()).state == 1, 5000);
        peer.send(11, GameState.roomIndex, GameState.tableIndex, me()); // the owner sends her away
        waitForDialog(Strings.removedText);
        BattleState.getInstance().items = new Vector();
        key('5');                                                       // OK: back to the room's tables
        waitFor("back at the tables", () -> BattleState.getInstance().items.size() == 6, 5000);
        assertFalse(GameState.active);
        peer.send(7, (byte) 0);
        bs.handleCommand(2, -1);                                        // Eve opens her own locked table
        GameCanvas.session.input.text = "pw9";
        GameCanvas.session.leftCommand.run();
        waitFor("her table", () -> GameState.active && GameState.ownerId == me(), 5000);
        peer.clear();
        peer.send(8, GameState.roomIndex, GameState.tableIndex, "x");
        peer.waitFor(-9);                                               // Bob's wrong password is refused
        peer.send(8, GameState.roomIndex, GameState.tableIndex, "pw9");
        waitFor("bob seated", () -> GameState.indexOf(peer.id) == 1, 5000);
        bothLeave();
        key(-7);                                                        // Back: the rooms, Back: the map
        assertSame(TurnController.getInstance(), GameCanvas.currentScreen);
        key(-7);
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
        // Leaving the lobby gives packet handling back to BattleHandler.
        assertSame(BattleHandler.instance, PacketHandler.getInstance().fallbackHandler);
    }

    @Test
    public void tableSeatsChatReadyAndLeave() throws Exception {   // J64
        sitTogether(0, 0);
        assertEquals("bob", ((Actor) GameState.players.elementAt(1)).name);
        peer.send(9, GameState.roomIndex, GameState.tableIndex, "hi eve");
        // messages is indexed by seat; Bob is in seat 1.
        waitFor("bob's line", () -> "hi eve".equals(GameState.messages[1]), 5000);
        peer.waitFor(9);                                                 // his own line comes back to him too
        GameState.tableScreen.handleCommand(9, -1);                      // Eve's chat prompt
        GameCanvas.session.input.text = "hi bob";
        GameCanvas.session.leftCommand.run();
        DataInputStream d = peer.waitFor(9);
        // Skips the leading short; the sender's id and the text follow.
        d.readShort();
        assertEquals(me(), d.readInt());
        assertEquals("hi bob", d.readUTF());
        peer.send(16, GameState.roomIndex, GameState.tableIndex, true);
        waitFor("bob ready", () -> GameState.findPlayer(peer.id).state == 1, 5000);
        peer.send(7, (byte) 0);                                         // Bob leaves: his seat empties
        waitFor("bob gone", () -> GameState.indexOf(peer.id) < 0, 5000);
        BattleState.getInstance().items = new Vector();
        GameState.tableScreen.handleCommand(7, -1);
        waitFor("the table list again", () -> BattleState.getInstance().items.size() == 6, 5000);
    }

    @Test
    public void cardGameDealsPlaysRefusesAndEnds() throws Exception {   // J65
        sitTogether(0, 0);
        assertEquals(3, startGame());
        DataInputStream deal = peer.waitFor(20);
        deal.readShort();
        deal.readByte();
        byte[] bobs = new byte[13];
        deal.readFully(bobs);
        RoomScreen rs = RoomScreen.getInstance();
        waitFor("eve's hand", () -> rs.placed.size() == 13 && GameCanvas.currentScreen == rs && GameCanvas.dialog == null, 5000);
        DataInputStream turn = peer.waitFor(49);
        turn.readShort();
        turn.readInt();
        int bobCards = 13;
        // If the server lets Bob lead, he plays his first card and Eve must beat it.
        if (turn.readInt() == peer.id) {                   // Bob leads with his lowest card
            peer.send(21, GameState.roomIndex, GameState.tableIndex, bobs[0]);
            bobCards--;
            waitFor("bob's card on eve's table", () -> rs.itemBytes.length == 1 && rs.itemBytes[0] == bobs[0], 5000);
            peer.waitFor(21);
        }
        // GameState.mode holds the id of the player to move.
        waitFor("eve's turn", () -> GameState.mode == me(), 5000);
        // with the keys: the highest card and the lowest (two ranks) are refused by the client's rules
        hold('6');
        key('5');
        // The hand is sorted ascending, so index 12 is the highest card.
        byte mine = ((ItemSprite2) rs.placed.elementAt(12)).kind;    // the highest card beats any single
        hold('4');
        key('5');
        assertEquals(2, rs.getSlots().length);
        key(-6);                                          // the left soft key plays the marked cards
        assertEquals(Strings.badPlayText, GameState.notice);
        assertEquals(13, rs.placed.size());
        // The cursor is still on the lowest card: '5' unmarks it.
        key('5');                                         // unmarks the lowest: the highest alone goes
        key(-6);
        DataInputStream play = peer.waitFor(21);
        play.readShort();
        assertEquals(me(), play.readInt());
        assertEquals(1, play.readByte());
        assertEquals(mine, play.readByte());
        waitFor("eve's card played", () -> rs.placed.size() == 12 && rs.itemBytes[0] == mine, 5000);
        peer.send(21, GameState.roomIndex, GameState.tableIndex);     // Bob passes: a new round, the table is clear
        waitFor("the new round", () -> rs.itemBytes.length == 0 && GameState.mode == me(), 5000);
        byte low = ((ItemSprite2) rs.placed.elementAt(0)).kind;       // so Eve's lowest card may lead
        key('5');
        key(-6);
        play = peer.waitFor(21);
        play.readShort();
        play.readInt();
        play.readByte();
        assertEquals(low, play.readByte());
        // bobCards is 12 if he led, else 13; rest starts at 13 - bobCards, e.g. bobs[1..12].
        byte[] rest = new byte[bobCards];                 // Bob puts down the rest of his hand: the round ends
        System.arraycopy(bobs, 13 - bobCards, rest, 0, bobCards);
        int money = GameMidlet.player.getMoney();
        peer.send(21, GameState.roomIndex, GameState.tableIndex, rest);
        waitFor("the result", () -> GameState.result != null && rs.revealed != null, 5000);
        assertEquals("bob" + Strings.resultText, GameState.result);
        assertEquals(peer.id, rs.revealedId);
        // The loser pays the bet.
        waitFor("eve paid the bet", () -> GameMidlet.player.getMoney() == money - GameState.bet, 5000);
        bothLeave();
    }

    @Test
    public void boardDuelSwapsDamagesPassesTurnsAndEnds() throws Exception {   // J66
        sitTogether(2, 0);
        assertEquals(21, startGame());
        waitFor("the duel", () -> GameCanvas.currentScreen instanceof GameWorld && GameCanvas.dialog == null, 5000);
        GameWorld w = GameWorld.getInstance();
        Actor bob = GameState.findActor(peer.id);
        waitFor("bob's hit points", () -> bob.getHealth() == 100, 5000);
        boolean refused = false;
        int peerTurns = 0;
        // At most 400 steps; the loop also ends as soon as the duel screen is left.
        for (int n = 0; n < 400 && GameCanvas.currentScreen == w; n++) {
            if (w.selfId == me() && w.ready) {
                boolean moved = false;
                for (int k = 0; k < 64 && !moved; k++) {
                    // Tries each right neighbour (not across a row end: k % 8 < 7, so 7 never
                    // pairs with 8) and each lower one (k < 56) until a swap is accepted.
                    moved = k % 8 < 7 && w.swap(k, k + 1) || k < 56 && w.swap(k, k + 8);
                    refused |= !moved && w.messages.contains(Strings.badMoveText);
                }
                assertTrue(moved);
                waitFor("the turn to pass", () -> w.selfId != me() || GameCanvas.currentScreen != w, 5000);
            } else if (w.selfId == peer.id) {
                peer.send(21, GameState.roomIndex, GameState.tableIndex, (byte) 0, (byte) 0);   // a swap with no line
                peerTurns++;
                waitFor("eve's turn", () -> w.selfId == me() || GameCanvas.currentScreen != w, 5000);
            } else {
                frames(1);
            }
        }
        // At least one swap was refused along the way, and Bob had turns.
        assertTrue(refused);
        assertTrue(peerTurns > 0);
        assertEquals(0, bob.getHealth());
        assertTrue(GameCanvas.currentScreen instanceof RoomScreen);     // back at the table after the duel
        bothLeave();
    }

    @Test
    public void otherTableGamesStartOnTheCardTable() throws Exception {   // J67: 61 sub 7 and 22
        for (int t = 0; t < 2; t++) {
            sitTogether(1, t);
            // Reset so the wait sees the new deal and not the previous hand.
            RoomScreen.getInstance().placed = new java.util.Vector();
            int kind = startGame();
            // Even tables start kind 7, odd tables kind 22.
            assertEquals(GameState.tableIndex % 2 == 0 ? 7 : 22, kind);
            waitFor("the deal", () -> RoomScreen.getInstance().placed.size() == 13, 5000);
            assertEquals(kind == 7 ? 7 : 5, GameState.gameMode);
            assertTrue(ServerPacketHandler.instance.handler instanceof RoomHandler == (kind == 7));
            assertSame(RoomScreen.getInstance(), GameCanvas.currentScreen);
            bothLeave();
        }
    }

    @Test
    public void roomListIsGroupedByKind() throws Exception {     // the parser of S->C 6
        // rooms 0, 1, 2 of kinds 2, 1, 2: a header (-1) opens each kind, in ascending order
        ServerPacketHandler.instance.handleMessage(new DataPacket((byte) 6, Peer.payload(
                (byte) 0, (byte) 0, (byte) 0, (byte) 2, (byte) 1, (byte) 5, (byte) 0, (byte) 1, (byte) 2, (byte) 0, (byte) 0, (byte) 2)));
        TurnController tc = TurnController.getInstance();
        Vector ids = new Vector();
        for (int i = 0; i < tc.entries.size(); i++) {
            ByteTriple e = (ByteTriple) tc.entries.elementAt(i);
            if (e.typeId == -1) {
                ids.addElement("H" + e.value);
                assertTrue(GameCanvas.inputMode == 0 || i % tc.columns == 0);   // a header starts a row
            } else if (e.typeId >= 0) {
                ids.addElement(String.valueOf(e.typeId));
            }
        }
        assertEquals("H1", ids.elementAt(0));
        assertEquals("1", ids.elementAt(1));
        assertEquals("H2", ids.elementAt(2));
        // Two headers plus three rooms.
        assertEquals(5, ids.size());
        // The cursor starts on a room, not on a header.
        assertTrue(((ByteTriple) tc.entries.elementAt(tc.selectedIndex)).typeId == 1);   // the cursor on a room
        assertEquals(5, ((ByteTriple) tc.entries.elementAt(tc.selectedIndex)).flags);
    }

    @Test
    public void cardPatternRules() {
        assertEquals(0, ByteArrayUtil.classifyPattern(new byte[] {5}));
        // Rank is code / 4: 4 and 7 are both rank 1; 3 and 4 are ranks 0 and 1.
        assertEquals(2, ByteArrayUtil.classifyPattern(new byte[] {4, 7}));          // pair: same rank (code / 4)
        assertEquals(-1, ByteArrayUtil.classifyPattern(new byte[] {3, 4}));         // neighbours, not a pair
        assertEquals(3, ByteArrayUtil.classifyPattern(new byte[] {8, 9, 11}));
        assertEquals(1, ByteArrayUtil.classifyPattern(new byte[] {0, 4, 8}));       // straight of three
        assertEquals(-1, ByteArrayUtil.classifyPattern(new byte[] {40, 44, 48}));   // a straight may not hold a two
        // Three pairs of consecutive ranks (0, 1, 2); eight cards make four pairs; 20-23 are four
        // of rank 5; 0, 1, 4, 8 mixes a pair with singles.
        assertEquals(4, ByteArrayUtil.classifyPattern(new byte[] {0, 1, 4, 5, 8, 9}));
        assertEquals(5, ByteArrayUtil.classifyPattern(new byte[] {0, 1, 4, 5, 8, 9, 12, 13}));
        assertEquals(6, ByteArrayUtil.classifyPattern(new byte[] {20, 21, 22, 23}));
        assertEquals(-1, ByteArrayUtil.classifyPattern(new byte[] {0, 1, 4, 8}));
        byte[] b = {9, 2, 7};
        ByteArrayUtil.sortAscending(b);
        assertArrayEquals(new byte[] {2, 7, 9}, b);
        // the client's rule on the table's last play
        assertTrue(RoomScreen.beats(new byte[] {5}, new byte[0]));
        assertFalse(RoomScreen.beats(new byte[] {3, 4}, new byte[0]));
        assertTrue(RoomScreen.beats(new byte[] {6}, new byte[] {5}));
        assertFalse(RoomScreen.beats(new byte[] {4}, new byte[] {5}));
        assertFalse(RoomScreen.beats(new byte[] {8, 9}, new byte[] {5}));           // other pattern
        assertFalse(RoomScreen.beats(new byte[] {4, 8, 12, 16}, new byte[] {0, 4, 8}));   // other length
        assertTrue(RoomScreen.beats(new byte[] {20, 21, 22, 23}, new byte[] {51}));  // a four on a single two
        assertTrue(RoomScreen.beats(new byte[] {0, 1, 4, 5, 8, 9}, new byte[] {48}));
        // Three pairs beat only a single two (48, rank 12); 44 is rank 11.
        assertFalse(RoomScreen.beats(new byte[] {0, 1, 4, 5, 8, 9}, new byte[] {44})); // only on a two
        assertTrue(RoomScreen.beats(new byte[] {0, 1, 4, 5, 8, 9, 12, 13}, new byte[] {48, 49}));
        // A pair of twos needs four pairs; three are not enough.
        assertFalse(RoomScreen.beats(new byte[] {0, 1, 4, 5, 8, 9}, new byte[] {48, 49}));
    }

    @Test
    public void boardResultClearsFallsRefillsAndDamages() throws Exception {   // BoardMessageHandler 64, 51
        // Set by hand; later table tests wait on GameState.active, so it is set back to false at
        // the end.
        GameState.active = true;                         // a table of its own (room 9, table 9), two fighters
        GameState.roomIndex = GameState.tableIndex = 9;
        Actor a = new Actor(), b = new Actor();
        a.id = 1;
        b.id = 2;
        a.setHealth(50);
        b.setHealth(50);
        GameState.actors = new Vector();
        GameState.actors.addElement(a);
        GameState.actors.addElement(b);
        GameWorld w = GameWorld.getInstance();
        byte[][] start = new byte[8][8];
        for (int k = 0; k < 64; k++) {
            // Row r holds piece r + 1, so every column reads 1..8 from the top.
            start[k / 8][k % 8] = (byte) (k / 8 + 1);    // column 0 reads 1..8 from the top
        }
        w.setBoard(start);
        // The handler's private static instance is read by reflection.
        MessageHandler h = (MessageHandler) field(BoardMessageHandler.class, "instance");
        // rows 5-7 of column 0 cleared; the top three cells refilled with piece 0
        h.handleMessage(new DataPacket((byte) 64, Peer.payload((byte) 9, (byte) 9, (byte) 3, (byte) 40, (byte) 0, (byte) 0,
                (byte) 48, (byte) 8, (byte) 0, (byte) 56, (byte) 16, (byte) 0, (byte) 1, (byte) 0,
                1, (byte) 0, (short) 0, (short) 0, (short) 0, false, 2, (byte) 0, (short) 0, (short) 0, (short) 0, false)));
        int[] col = new int[8];
        for (int r = 0; r < 8; r++) {
            col[r] = w.board[r][0].piece;
        }
        // Column 0 was 1..8; the 6, 7 and 8 of rows 5-7 are cleared, 1..5 fall three rows to rows
        // 3-7, and rows 0-2 are refilled with 0.
        assertArrayEquals(new int[] {0, 0, 0, 1, 2, 3, 4, 5}, col);
        assertEquals(1, w.board[0][1].piece);            // the other columns stay
        assertEquals(8, w.board[7][1].piece);
        h.handleMessage(new DataPacket((byte) 51, Peer.payload((byte) 9, (byte) 9, 2, -6, 1, 0)));
        // Actor 2 takes -6: 50 - 6 = 44; actor 1 is untouched.
        assertEquals(44, b.getHealth());
        assertEquals(50, a.getHealth());
        assertEquals(2, w.messages.size());              // the log: one entry (two lines) for the hit
        // Room 8 is not this table's room 9, so nothing changes.
        h.handleMessage(new DataPacket((byte) 51, Peer.payload((byte) 8, (byte) 9, 2, -6, 1, 0)));   // another table's
        assertEquals(44, b.getHealth());
        GameState.active = false;
    }

    static Object field(Class<?> c, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * 64 characters, row by row; '.' is an empty cell (-1), a digit is that piece.
     */
    static Cell[][] board(String rows) {
        Cell[][] b = new Cell[8][8];
        for (int k = 0; k < 64; k++) {
            b[k / 8][k % 8] = new Cell();
            char c = rows.charAt(k);
            b[k / 8][k % 8].piece = (byte) (c == '.' ? -1 : c - '0');
        }
        return b;
    }

    @Test
    public void boardMatchRule() {
        String none = "0102030410203040010203041020304001020304102030400102030410203040";
        assertFalse(GameWorld.hasMatch(board(none)));
        assertTrue(GameWorld.hasMatch(board("111" + none.substring(3))));                 // a row of three
        assertTrue(GameWorld.hasMatch(board(none.substring(0, 61) + "222")));             // at the row's end
        // Indices 6, 7 and 8 run across the end of row 0 into row 1, and rows do not wrap.
        assertFalse(GameWorld.hasMatch(board(none.substring(0, 6) + "44" + "4" + none.substring(9)))); // no wrap
        // Indices 47, 55 and 63 are rows 5-7 of column 7.
        String col = none.substring(0, 47) + "4" + none.substring(48, 55) + "4" + none.substring(56, 63) + "4";
        assertTrue(GameWorld.hasMatch(board(col)));                                       // a column, bottom right
        assertFalse(GameWorld.hasMatch(board("..." + none.substring(3))));                // empty cells match nothing
    }
}
