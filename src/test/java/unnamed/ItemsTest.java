package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 7: inventory and item use, the shop, server item lists, the lucky wheel, sound, the panels, the small actions.
public class ItemsTest {
    /**
     * Every test here uses this account, and the server keeps its items and money from one test to
     * the next.
     */
    static final String USER = "bob";

    @BeforeClass
    public static void start() throws Exception {
        // The server starts before the MIDlet, so the JAD gets its port.
        Harness.startServer();
        Harness.startAtLogin();
    }

    // every test starts on the map, logged in
    @Before
    public void toMap() throws Exception {
        // Back to the map from whatever a previous test left open; skipped before any login or on
        // the login screen, where login() does the work.
        if (GameMidlet.player != null && !(GameCanvas.currentScreen instanceof LoginScreen)) {
            GameCanvas.closeDialogs();
            Battle.getInstance().show();
            Harness.frames(3);
        }
        Harness.login(USER, "secret");
        // GameDataStore.objects must be loaded before wheelSpinsOnFire reads an object from it.
        Harness.waitFor("the object table", () -> GameDataStore.objects != null, 5000);
        GameCanvas.guideEnabled = false;   // no tutorial over the map taking the first key
        Dialog.dismiss(GameCanvas.activeDialog);
    }

    static int[] stats() {
        return GameMidlet.player.stats;
    }

    /**
     * Sums counts over all entries, so a purchase shows as +1 whatever entry it lands in.
     */
    static int total() {
        int n = 0;
        for (int i = 0; i < GameMidlet.player.items.size(); i++) {
            n += ((ItemEntry) GameMidlet.player.items.elementAt(i)).count;
        }
        return n;
    }

    /**
     * 0 for an id not in the list, so a wait for n - 1 with n = 1 also ends when the entry
     * disappears.
     */
    static int count(int id) {
        Vector v = GameMidlet.player.items;
        for (int i = 0; i < v.size(); i++) {
            if (((ItemEntry) v.elementAt(i)).id == id) {
                return ((ItemEntry) v.elementAt(i)).count;
            }
        }
        return 0;
    }

    // what the NPC menu's pick sends (the menu itself is behind the licence check)
    static void npcPick(int choice) {
        PacketWriter.getInstance().sendIntByteInt(500 + Battle.mapId, (byte) 0, choice);
    }

    // J31 / J78: the right soft key of the map opens the items; the selected cell shows its lines; FIRE uses it
    @Test
    public void inventoryOpensFromMapAndUsesAnItem() throws Exception {
        Harness.key(-7);
        DialogManager dm = DialogManager.getInstance();
        Harness.waitFor("the item cells", () -> GameCanvas.currentScreen == dm && dm.leftCommand != null, 5000);
        // first belongs to the list before the use; after the server's new list only count(id)
        // sees the new amount.
        ItemEntry first = (ItemEntry) GameMidlet.player.items.elementAt(0);
        int n = first.count;
        assertEquals(first.name, dm.leftCommand.label);
        assertTrue(DialogManager.lines.contains(first.name));
        assertTrue(DialogManager.lines.contains(Strings.ownerLabel + USER));
        Harness.key(53);
        Harness.waitFor("the server's new list", () -> count(first.id) == n - 1, 5000);
        assertSame(dm, GameCanvas.currentScreen);
        Harness.waitFor("the notice", () -> GameCanvas.dialog != null, 5000);
        Harness.key(-6);
        Harness.key(-7);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
    }

    // a new list (-47) while the items are shown: the cells are rebuilt, the cursor stays in range
    @Test
    public void inventoryFollowsTheServersList() throws Exception {
        // Kept by reference: the wait ends when the server's list replaces the Vector, not on a
        // change in place.
        Vector had = GameMidlet.player.items;
        Harness.key(-7);
        DialogManager dm = DialogManager.getInstance();
        Harness.waitFor("the server's list", () -> GameMidlet.player.items != had, 5000);
        // Three entries, so key 52 from cell 0 wraps to the last, index 2.
        Harness.feed(-47, (short) 3, (short) 1, (byte) 2, "Potion", (short) 4, (byte) 1, "Fishing bait", (short) 6, (byte) 5, "Bread");
        Harness.key(52);
        assertEquals(2, DialogManager.selectedIndex);
        assertTrue(DialogManager.lines.contains("Bread"));
        // The list shrinks to one entry: the cursor at 2 is pulled back to 0.
        Harness.feed(-47, (short) 1, (short) 1, (byte) 1, "Potion");
        assertEquals(0, DialogManager.selectedIndex);
        assertEquals("Potion", dm.leftCommand.label);
        Harness.feed(-47, (short) 0);
        assertNull(dm.leftCommand);
        assertEquals(0, DialogManager.lines.size());
        Harness.key(-7);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
    }

    // the sell tab (key 3): the cell's FIRE asks first (-48 action 1 only after "yes"); the list and the gold follow
    @Test
    public void inventorySellsThroughItsConfirm() throws Exception {
        Vector had = GameMidlet.player.items;
        Harness.key(-7);
        DialogManager dm = DialogManager.getInstance();
        Harness.waitFor("the item cells", () -> GameMidlet.player.items != had && dm.leftCommand != null, 5000);
        // Key 51 switches to the sell tab, tabIndex 1.
        Harness.key(51);
        assertEquals(1, DialogManager.tabIndex);
        ItemEntry first = (ItemEntry) GameMidlet.player.items.elementAt(0);
        int n = first.count, gold = stats()[0];
        Harness.key(53);
        Harness.waitFor("the question", () -> Harness.dialogText().contains(Strings.actionPrompts[1]), 5000);
        // The count is unchanged while the question is open: nothing is sold before the answer.
        assertEquals(n, count(first.id));
        Harness.key(-6);
        Harness.waitFor("sold", () -> count(first.id) == n - 1, 5000);
        assertTrue(stats()[0] > gold);
        Harness.key(-7);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
    }

    // J29: an offer with its picture; buying in gold, then (right key) in gems
    @Test
    public void shopOfferAndBuy() throws Exception {
        Vector had = GameMidlet.player.items;
        // Asks for the inventory; waiting for a new Vector makes total() count the server's list.
        PacketWriter.getInstance().sendValueF(0);
        Harness.waitFor("the inventory", () -> GameMidlet.player.items != had, 5000);
        npcPick(0);
        Harness.waitFor("the offer", () -> GameCanvas.dialog == GameCanvas.session, 5000);
        assertNotNull(GameCanvas.session.image);
        int gold = stats()[0], items = total();
        Harness.key(-6);
        Harness.waitFor("the purchase", () -> total() == items + 1, 5000);
        assertTrue(stats()[0] < gold);
        assertNull(GameCanvas.dialog);
        npcPick(0);
        Harness.waitFor("the second offer", () -> GameCanvas.dialog == GameCanvas.session, 5000);
        int gold2 = stats()[0], gems = stats()[1];
        // Key 54 switches the offer to gems before buying, so the gold must stay at gold2.
        Harness.key(54);
        Harness.key(-6);
        Harness.waitFor("paid in gems", () -> stats()[1] < gems, 5000);
        assertEquals(gold2, stats()[0]);
    }

    // -33: a money change (kind 0) adds to the money; the three currencies come as sent
    @Test
    public void moneyChangeAddsToTheMoney() throws Exception {
        int money = GameMidlet.player.getMoney();
        // The three currencies go back as they stand, so the assertion sees only the added 25.
        Harness.feed(-33, 25, (byte) 0, stats()[0], stats()[1], stats()[2]);
        assertEquals(money + 25, GameMidlet.player.getMoney());
    }

    // J30: the players list pages (wrapping cursor, the page action reloads it); a row's menu acts on that player
    @Test
    public void itemListAndRowMenu() throws Exception {
        // carl is logged in from a separate connection, so the list holds at least two players.
        Peer carl = new Peer();
        carl.login("carl", "secret");
        ItemListScreen.mainKey = null;   // as in a fresh run: the first list is the main one (extra entry 50)
        npcPick(7);
        ItemListScreen list = ItemListScreen.getInstance();
        Harness.waitFor("the list", () -> GameCanvas.currentScreen == list && ItemListScreen.items.size() >= 2, 5000);
        int n = ItemListScreen.items.size();
        // Key 50 from row 0 wraps to the last row, n - 1.
        Harness.key(50);
        assertEquals(n - 1, list.selectedIndex);
        Harness.key(-6);
        Harness.waitFor("the page again", () -> list.selectedIndex == 0, 5000);
        while (((Actor) ItemListScreen.items.elementAt(list.selectedIndex)).id != carl.id) {
            Harness.key(56);
        }
        // Drops carl's earlier packets, so waitFor(-21) sees only what the row menu sends.
        carl.clear();
        Harness.key(53);
        assertTrue(GameCanvas.current instanceof PopupMenu);
        Harness.key(56);
        Harness.key(56);
        Harness.key(-6);
        assertEquals(GameMidlet.player.id, carl.waitFor(-21).readInt());
        carl.close();
    }

    // list pages: parsing, a broken page, the cached pages
    @Test
    public void itemListParsing() throws Exception {
        ItemListScreen list = ItemListScreen.getInstance();
        ItemListScreen.mainKey = null;
        byte[] page = Peer.payload("T", 5, (byte) 1, "Go", (short) 2, 7, "ann", (short) 3, (short) 0, (byte) 1, 7, (byte) 0,
                (byte) 1, "Info", (byte) 1, 8, "ben", (short) 4, (short) 0, (byte) 0, 8, (byte) 0, (byte) 0);
        list.parseData(page, "p");
        assertEquals(2, ItemListScreen.items.size());
        assertEquals("Go", list.leftCommand.label);
        assertEquals(4, ItemListScreen.findItemById(8).level);
        // Three entries are announced but one partial entry follows: the page is refused and the
        // previous two items stay.
        list.parseData(Peer.payload("T", 5, (byte) 1, "", (short) 3, 9, "cy"), "p");
        assertEquals(2, ItemListScreen.items.size());
        list.parseData(Peer.payload("U", 0, (byte) 0, "", (short) 0), "q");
        assertEquals(0, ItemListScreen.items.size());
        assertSame(list.centerCommand, list.leftCommand);
        // -81 caches the page under its key and shows it; "q", given to parseData directly, is not
        // cached.
        Harness.feed(-81, "a-b-c", page);
        assertNotNull(ItemListScreen.dataCache.get("a-b-c"));
        assertEquals(2, ItemListScreen.items.size());
        assertNull(ItemListScreen.dataCache.get("q"));
    }

    // J78: the grid's cursor wraps by rows and cells, the view scrolls to the cursor's row, tabs and amount keys
    @Test
    public void panelCursorAndPaging() throws Exception {
        Vector cells = new Vector();
        for (int i = 0; i < 12; i++) {
            final int k = i;
            cells.addElement(new MenuItem("c" + i, i) {
                public void activate() {
                    if (DialogManager.selectedIndex == k) {
                        DialogManager.addMessage("cell " + k);
                    }
                }
            });
        }
        DialogManager dm = DialogManager.getInstance();
        dm.show(new String[] {"A", "B"}, new Vector[] {cells, new Vector()}, null);
        Harness.frames(2);
        // Five cells per row (0-4, 5-9, 10-11): down goes 0, 5, 10, then wraps to 0; up from 0
        // wraps to 11; right from 11 wraps to 0; left from 0 to 11.
        int[] keys = {56, 56, 56, 50, 54, 52};
        int[] want = {5, 10, 0, 11, 0, 11};
        for (int i = 0; i < keys.length; i++) {
            Harness.key(keys[i]);
            assertEquals(want[i], DialogManager.selectedIndex);
            if (i == 1) {
                // Three rows, rowCount of them visible: with the cursor on the last row the view
                // is scrolled by the rest, cellSize * (3 - rowCount).
                assertEquals(DialogManager.cellSize * (3 - DialogManager.rowCount), Walker.scrollX);
                assertEquals("c10", dm.leftCommand.label);
            }
        }
        assertEquals(1, DialogManager.lines.size());
        assertEquals("cell 11", DialogManager.lines.elementAt(0));
        // Key 57 raises the amount by one: 1 + 3 = 4.
        for (int i = 0; i < 3; i++) {
            Harness.key(57);
        }
        assertEquals(4, DialogManager.getAmount());
        // Key 55 lowers it, never below 1: five presses from 4 stop at 1.
        for (int i = 0; i < 5; i++) {
            Harness.key(55);
        }
        assertEquals(1, DialogManager.getAmount());
        // Tab B is empty: the cursor is at 0 and there is no left command.
        Harness.key(51);
        assertEquals(1, DialogManager.tabIndex);
        assertEquals(0, DialogManager.selectedIndex);
        assertNull(dm.leftCommand);
        Harness.key(-7);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
    }

    // J32: a ticket's action opens the wheel; FIRE arms it, holding raises the pointer up to 270;
    // the three rewards are revealed and paid only when taken
    @Test
    public void wheelSpinsOnFire() throws Exception {
        new DeferredDialogAction(Battle.getInstance(), GameDataStore.getObject((short) 3), (short) 3, 100, "", -1, 0).execute();
        Harness.waitFor("the question", () -> GameCanvas.dialog != null, 2000);
        Harness.key(-6);
        SpinWheel wheel = SpinWheel.getInstance();
        Harness.waitFor("the wheel", () -> GameCanvas.currentScreen == wheel, 2000);
        int gold = stats()[0];
        // Held for 80 frames so the pointer reaches its cap before release.
        GameCanvas.canvas.keyPressed(-5);
        Harness.frames(80);
        GameCanvas.canvas.keyReleased(-5);
        // The label is compared by reference, so it must be set from Strings.bonusButton itself.
        Harness.waitFor("the rewards", () -> wheel.centerCommand.label == Strings.bonusButton, 60000);
        // The rewards are shown but not paid until taken.
        assertEquals(gold, stats()[0]);
        Harness.key(-5);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
        // the pointer stops at 270 and falls 3 on release: angle 177 sent; the stand-in draws 100 gold for (3, 177)
        assertEquals(gold + 100, stats()[0]);
    }

    // J32: another player's spin pays over his avatar; results for unknown players are dropped; points kind 4
    @Test
    public void wheelResultsOfOthers() throws Exception {
        Peer dora = new Peer();
        dora.enter("dora", "secret");
        Harness.waitFor("dora on the map", () -> ActorRegistry.findActor(dora.id) != null, 5000);
        Actor other = ActorRegistry.findActor(dora.id);
        int coins = other.stats[0], gems = other.gems, points = other.stats[2];
        dora.send(-64, (short) 0, (short) 30);
        Harness.waitFor("dora's rewards", () -> other.stats[0] == coins + 40, 5000);
        assertEquals(gems + 5, other.gems);
        // An unknown player id (999999) is dropped; the second result, for dora, adds its 7 points
        // of kind 4 to stats[2].
        Harness.feed(-64, 999999, (short) 0, (byte) 1, (byte) 4, 7);
        Harness.feed(-64, dora.id, (short) 0, (byte) 2, (byte) 4, 7, (byte) 1, (short) 1, (byte) -1);
        assertEquals(points + 7, other.stats[2]);
        assertTrue(GameCanvas.currentScreen instanceof Battle);
        dora.close();
    }

    // J42: a voice clip not yet here is asked for, kept, and played from the cache when announced again
    @Test
    public void soundIsFetchedAndPlayed() throws Exception {
        SoundPlayer sp = SoundPlayer.instance;
        new OpenItemAction(sp, (byte) 4).execute();
        Harness.waitFor("the clip", () -> sp.clipCodes != null && sp.clipCodes.contains("4"), 5000);
        byte[] clip = (byte[]) SoundPlayer.clipsOf(sp).elementAt(sp.clipCodes.indexOf("4"));
        // ISO-8859-1 maps each byte to one char, so the first four bytes of the cached clip read
        // as "RIFF".
        assertEquals("RIFF", new String(clip, 0, 4, "ISO-8859-1"));
        Harness.waitFor("the announcement", () -> GameCanvas.dialog != null, 5000);
        Harness.key(-6);
        Harness.frames(10);
        assertNull(GameCanvas.dialog);
        // One cached clip after the second announcement: it played from the cache, not fetched
        // again.
        assertEquals(1, sp.clipCodes.size());
        assertEquals(1, sp.state);
    }

    // J79: the confirm before a state reset, and the session end back to the login screen
    @Test
    public void smallActions() throws Exception {
        // The player is made the target so the confirmed reset has something to clear.
        Battle.target = GameMidlet.player;
        new OpenDialogAction().execute();
        Harness.waitFor("the question", () -> GameCanvas.dialog != null, 2000);
        Harness.key(-6);
        assertNull(GameCanvas.dialog);
        assertNull(Battle.target);
        // With the connection closed, the notice's OK leads to the login screen; the next test's
        // login() starts a new session from there.
        Connection2.getInstance().close();
        Harness.frames(5);
        new ResetGameAction().execute();
        Harness.waitFor("the notice", () -> GameCanvas.dialog != null, 2000);
        Harness.key(-6);
        Harness.waitFor("the login screen", () -> GameCanvas.currentScreen instanceof LoginScreen, 5000);
    }
}
