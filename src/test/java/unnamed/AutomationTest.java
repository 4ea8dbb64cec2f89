/*
 * Runs the automation features end to end against the server that Harness starts. Most tests reach
 * a spot on map 14, zone 2 through atSpot, then use job to open the bot menu with the spot's left
 * soft key and pick an entry by its label. Results are read from map ids, the player's position,
 * the record store, the message box or chat a Peer receives. State is shared through statics of
 * production classes such as SettingsForm, TimeoutForm, BotRunner and ReconnectWorker. Tests set
 * these directly before acting, and some reset them in finally blocks. Peers are extra logged-in
 * clients placed on map 14 so that chat and keyword handling can be observed.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// J68–J75, the automation: behind the licence check (the test gives GameMidlet what the licence reply would,
// before logging in, so that ConnectionWatcher.checkLogin adds the map screen's bot entry).
public class AutomationTest {
    static final String KEY = "777";                     // the reply's value under the (hidden) key

    @BeforeClass
    public static void start() throws Exception {
        Harness.startServer();
        Harness.startAtLogin();
        // A fresh Hashtable replaces whatever an earlier test class left in the static cache, so
        // only the single entry below is present.
        GameMidlet.cache = new Hashtable();
        GameMidlet.cache.put("", KEY);
        Harness.login("robot", "pw123");
    }

    /**
     * Reads a field by reflection and bypasses private access; o is null for static fields, as
     * used for SettingsForm's commands and MenuActionTask's farmThread.
     */
    static Object get(Class c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Stands at a spot of map 14 (zone 2): the map screen's fire starts the spot activity there.
    static void atSpot() throws Exception {
        // Travels only when not already on map 14, zone 2, so consecutive tests reuse the place;
        // the wait also needs the Battle map screen to be current after the move.
        if (ActorRegistry.mapId != 14 || Battle.zoneId != 2) {
            GameFlow.sendMove(14, 2);
            Harness.waitFor("map 14", () -> ActorRegistry.mapId == 14 && Battle.zoneId == 2
                    && GameCanvas.currentScreen instanceof Battle, 10000);
        }
        if (GameCanvas.currentScreen != BattleScreen.getInstance()) {
            Actor me = GameMidlet.player;                    // walk off, away from the NPC and the peers
            me.x = me.targetX = 84;
            me.y = me.targetY = 95;
            // The position is set on the local actor and also sent to the server before
            // handleCommand(2, 0) fires on the map screen.
            EventBus.getInstance().sendPosition(84, 95, 0, 0);
            Battle.getInstance().handleCommand(2, 0);
        }
        Harness.waitFor("the spot", () -> GameCanvas.currentScreen == BattleScreen.getInstance(), 5000);
    }

    // Picks a job from the bot entry's menu (the spot's left soft key), with the keys.
    static void job(String label) throws Exception {
        atSpot();
        // The buttons Vector is fetched once, and the wait checks it live, so rows added after the
        // menu opens are seen.
        Vector rows = (Vector) get(ModalDialog.class, GameCanvas.messageBox, "buttons");
        Harness.waitFor("the bot menu", () -> {
            // More than five rows means the bot menu is up; any other dialog is discarded and the
            // left soft key (-6) is pressed again, once per poll.
            if (GameCanvas.dialog == GameCanvas.messageBox && rows.size() > 5) {
                return true;
            }
            GameCanvas.dialog = null;                       // the server's notices
            Harness.key(-6);
            return false;
        }, 5000);
        // Presses down (-2) once per row until the label matches, which counts on the cursor
        // starting at the first row; a label missing from the menu runs past the Vector's end and
        // throws. Fire (-5) then picks the row.
        for (int i = 0; !((MenuItem) rows.elementAt(i)).label.equals(label); i++) {
            Harness.key(-2);
        }
        Harness.key(-5);
    }

    /**
     * The current Displayable: a LCDUI form while a bot form is open, and GameCanvas.canvas once
     * the game is back.
     */
    static Object form() {
        return Display.getDisplay(GameMidlet.instance).getCurrent();
    }

    @Test
    public void settingsAreSavedAndReloaded() throws Exception {
        job("Bot settings");
        Harness.waitFor("the form", () -> form() instanceof SettingsForm, 5000);
        Form f = (Form) form();
        ((TextField) f.get(0)).setString("2");               // idle minutes, uses, hits before the trip, then three choices
        ((TextField) f.get(1)).setString("3");
        ((TextField) f.get(2)).setString("4");
        ((ChoiceGroup) f.get(3)).setSelectedIndex(1, true);
        ((ChoiceGroup) f.get(5)).setSelectedIndex(1, true);
        ((SettingsForm) f).commandAction((Command) get(SettingsForm.class, null, "saveCommand"), f);
        Harness.waitFor("the game again", () -> Display.getDisplay(GameMidlet.instance).getCurrent() == GameCanvas.canvas, 5000);
        // The first record holds the settings as one long and then five ints, read back here in
        // that order.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore("", false);
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(rs.getRecord(1)));
        // Idle minutes are stored in milliseconds: 2 minutes × 60000 = 120000.
        assertEquals(120000L, in.readLong());
        // The rest follow the form's order: uses 3, hits 4, then the three choice indices 1, 0 and
        // 1, with the untouched middle choice at 0.
        assertEquals(3, in.readInt());
        assertEquals(4, in.readInt());
        assertEquals(1, in.readInt());
        assertEquals(0, in.readInt());
        assertEquals(1, in.readInt());
        rs.closeRecordStore();
        job("Bot settings");
        Harness.waitFor("the form", () -> form() instanceof SettingsForm, 5000);
        f = (Form) form();
        // Reopening the form loads the saved values back into its fields.
        assertEquals("3", ((TextField) f.get(1)).getString());
        assertEquals(1, ((ChoiceGroup) f.get(5)).getSelectedIndex());
        ((TextField) f.get(1)).setString("9");
        ((SettingsForm) f).commandAction((Command) get(SettingsForm.class, null, "cancelCommand"), f);
        // Cancel keeps the saved use count of 3, although the field was changed to 9.
        assertEquals(3, SettingsForm.useCount);
    }

    static String boxText() throws Exception {
        // Returns null unless the shared message box is the open dialog; keywordRules wraps the
        // result in String.valueOf so a null can still be searched.
        return GameCanvas.dialog == GameCanvas.messageBox ? Harness.dialogText() : null;
    }

    // A second player on the spot's map.
    static Peer peer(String user) throws Exception {
        Peer p = new Peer();
        p.enter(user, "pw123");
        // Sends the peer to map 14 with frame 5 [byte map, int zone] and waits for a frame 50, so
        // the peer is on the map before the test goes on.
        p.send(5, (byte) 14, 2);
        p.waitFor(50);
        return p;
    }

    // The next chat line the peer hears (55 [i id, u text] on a spot map).
    static String heard(Peer p, long millis) throws Exception {
        // Skips the speaker's id; when nothing arrives in time, waitFor throws an AssertionError
        // whose message starts with "peer: no frame".
        java.io.DataInputStream in = p.waitFor(55, millis);
        in.readInt();
        return in.readUTF();
    }

    @Test
    public void autoChatSendsItsTextsUntilToggledOff() throws Exception {
        Peer p = peer("listener");
        job("Auto-chat texts");
        Harness.waitFor("the form", () -> form() instanceof TimeoutForm, 5000);
        TimeoutForm f = (TimeoutForm) form();
        ((TextField) f.get(0)).setString("hello|bye");
        ((TextField) f.get(1)).setString("1");
        f.commandAction((Command) get(TimeoutForm.class, f, "saveCommand"), f);
        Harness.waitFor("the game again", () -> form() == GameCanvas.canvas, 5000);
        // Drops frames received so far, so only chat sent after the toggle is read.
        p.clear();
        job("Auto chat");
        assertEquals(KEY, boxText());                       // on/off text (hidden, blank) + the reply's text
        // The texts come in their saved order and wrap back to the first after the last.
        assertEquals("hello", heard(p, 3000));
        assertEquals("bye", heard(p, 3000));
        assertEquals("hello", heard(p, 3000));
        // Picking Auto chat a second time turns it off; after 1.5 s for a line already on its way,
        // the peer's inbox is cleared and 2.5 s of silence are required.
        job("Auto chat");
        Thread.sleep(1500);
        p.clear();
        try {
            fail("still chatting: " + heard(p, 2500));
        } catch (AssertionError e) {
            // fail also throws an AssertionError, so the message prefix tells a timeout apart from
            // a line that was still heard.
            assertTrue(e.getMessage().startsWith("peer: no frame"));
        }
        p.close();
    }

    @Test
    public void autoChatToggledOffAndOnAgainChatsOnce() throws Exception {
        TimeoutForm.chatTexts = "hello|bye";                // as the form sets them
        TimeoutForm.timeoutMillis = 1000;
        atSpot();
        Peer p = peer("hearer");
        p.clear();
        HintCycler chat = new HintCycler();
        try {
            // Toggles the chat loop directly, without the menu.
            chat.execute();
            assertEquals("hello", heard(p, 3000));
            chat.execute();                                 // off and on while the first loop sleeps
            chat.execute();
            // Only one loop may run after the quick off and on; a second loop would put an extra
            // hello between these lines.
            assertEquals("hello", heard(p, 3000));
            assertEquals("bye", heard(p, 3000));
            assertEquals("hello", heard(p, 3000));
        } finally {
            // Resets the shared flag even when an assertion fails.
            HintCycler.running = false;
            p.close();
        }
    }

    @Test
    public void itemUseTripReturnsToTheSpot() throws Exception {
        SettingsForm.useCount = 3;                          // as the settings form sets them
        SettingsForm.modeSetting = 0;
        atSpot();
        // Records the spot so the return can be checked exactly.
        int x = GameMidlet.player.x, y = GameMidlet.player.y;
        job("Item-use trip");
        // The trip passes through map 13 and must end on map 14, zone 2 with the activity screen
        // open and ReconnectWorker no longer running.
        Harness.waitFor("map 13", () -> ActorRegistry.mapId == 13, 10000);
        Harness.waitFor("back at the spot", () -> ActorRegistry.mapId == 14 && Battle.zoneId == 2
                && GameCanvas.currentScreen == BattleScreen.getInstance() && !ReconnectWorker.running, 20000);
        assertEquals(x, GameMidlet.player.x);
        assertEquals(y, GameMidlet.player.y);
    }

    @Test
    public void reLoginAfterTheServerDropsTheConnection() throws Exception {
        job("Save this spot");
        // The position saved by "Save this spot" is the one the re-login must restore.
        int x = MenuActionTask.savedX, y = MenuActionTask.savedY;
        job("Auto re-login");
        try {
            assertEquals("Auto re-login: on", boxText());
            assertTrue(Harness.server.dropClient("robot"));
            // First waits for the connection to stop, then for it to come back and reach map 13,
            // before the player travels on to the saved spot.
            Harness.waitFor("the drop", () -> !Connection2.getInstance().running, 5000);
            Harness.waitFor("logged in again", () -> Connection2.getInstance().running && ActorRegistry.mapId == 13, 30000);
            Harness.waitFor("back at the spot", () -> ActorRegistry.mapId == 14 && Battle.zoneId == 2
                    && GameCanvas.currentScreen == BattleScreen.getInstance() && !TimeoutWatcher.started, 20000);
            assertEquals(x, GameMidlet.player.x);
            assertEquals(y, GameMidlet.player.y);
        } finally {
            // Keeps re-login off for the tests that follow, even if this one fails.
            ReconnectWorker.enabled = false;
        }
    }

    @Test
    public void keywordFromTheWatchedPlayerStartsTheTrip() throws Exception {
        SettingsForm.hitSetting = 0;                        // as the settings form sets them: trip at the 1st hit
        SettingsForm.hitsBeforeTrip = 1;
        SettingsForm.afterTripSetting = 0;
        BotRunner.winCount = 0;
        atSpot();
        Peer p = peer(KEY);                                 // the player the reply names, saying its keyword
        // Frame -6 carries a private message [int target, text], as in the chat tests.
        p.send(-6, GameMidlet.player.id, "now " + KEY);
        Harness.waitFor("map 23", () -> ConnectionWatcher.running && Battle.mapId == 23, 15000);
        Harness.waitFor("the trip's place", () -> GameMidlet.player.x == 699 && GameMidlet.player.y == 69, 30000);
        assertEquals("0", ImageLoader.lastMessage);         // the second keyword: the win rate (0 of 0)
        // The trip may take long, hence the 90 s limit; it ends with ConnectionWatcher stopped and
        // the player back on the spot.
        Harness.waitFor("back at the spot", () -> !ConnectionWatcher.running && ActorRegistry.mapId == 14
                && Battle.zoneId == 2 && GameCanvas.currentScreen == BattleScreen.getInstance(), 90000);
        assertEquals(0, BotRunner.winCount);
        p.close();
    }

    @Test
    public void keywordRules() throws Exception {
        SettingsForm.hitSetting = 1;                        // as the settings form sets it: use the item instead
        BotRunner.winCount = 0;
        atSpot();
        int hits = BotRunner.matchCount;
        Peer other = peer("stranger"), watched = peer(KEY);
        other.send(-6, GameMidlet.player.id, "now " + KEY);  // not the watched player
        watched.send(-6, GameMidlet.player.id, "hello");     // no keyword
        // Neither another player's keyword nor the watched player's message without one counts:
        // after a second, matchCount is unchanged.
        Thread.sleep(1000);
        assertEquals(hits, BotRunner.matchCount);
        watched.send(-6, GameMidlet.player.id, "now " + KEY);
        // With hitSetting 1, a hit uses an item instead of starting a trip: the box shows a text
        // containing 2135, and ConnectionWatcher never starts.
        Harness.waitFor("the item used (-36 2135)", () -> String.valueOf(boxText()).contains("2135"), 5000);
        assertEquals(hits + 1, BotRunner.matchCount);
        assertEquals(0, BotRunner.winCount);
        assertFalse(ConnectionWatcher.running);
        other.close();
        watched.close();
    }

    @Test
    public void splittingRules() {
        // Empty pieces between separators are kept, but a trailing separator adds no empty piece,
        // as the next case shows.
        assertArrayEquals(new String[] {"a", "", "b"}, StringSplitter.split("a,,b", ","));
        assertArrayEquals(new String[] {"a", "b"}, StringSplitter.split("a::b::", "::"));
        assertArrayEquals(new String[] {"12"}, StringSplitter.split("12", ""));   // blank separator: ends at once
        StringList texts = ConnectionWatcher.splitPipes("|hello||bye|");          // auto-chat: empty texts skipped
        assertEquals(2, texts.size());
        assertEquals("bye", ((Token) texts.get(1)).text);
        assertEquals(0, ConnectionWatcher.splitPipes("").size());
        // a blank hidden text decodes to a blank text (the decoders no longer throw on it)
        assertEquals("", StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(""))));
        assertArrayEquals("Hello".getBytes(), StringList.decodeBase64("xSGVsbG8="));
    }

    @Test
    public void autoFarmLeavesForTheFarm() throws Exception {
        SettingsForm.timeoutMs = 0;                         // as the settings form sets it: idle at once
        job("Auto farm");
        try {
            assertEquals("Auto farm: on", boxText());
            // The map id first reads -1 on leaving, then 25.
            Harness.waitFor("leaving the map", () -> ActorRegistry.mapId == -1, 10000);
            Harness.waitFor("map 25", () -> ActorRegistry.mapId == 25, 15000);
            // the -59 to the farm carries two codes from a hidden (blank) text: Byte.parseByte("") ends the loop
            Thread loop = (Thread) get(MenuActionTask.class, null, "farmThread");
            // Waits up to 10 s for the farm thread and requires it to have ended.
            loop.join(10000);
            assertFalse(loop.isAlive());
        } finally {
            // Stops the bot loop even if an assertion fails.
            BotRunner.running = false;
        }
    }

    @Test
    public void returnHome() throws Exception {
        job("Return home");
        // "Return home" lands on map 13, the same map that the trip and the re-login pass through.
        Harness.waitFor("map 13", () -> ActorRegistry.mapId == 13, 10000);
    }

    @Test
    public void randomSpot() throws Exception {
        job("Random spot");
        Harness.waitFor("leaving the spot", () -> GameCanvas.currentScreen != BattleScreen.getInstance(), 5000);
        Harness.waitFor("the new spot", () -> GameCanvas.currentScreen == BattleScreen.getInstance(), 10000);
        Actor me = GameMidlet.player;
        // A random spot has x 84 or 396 and a y on a 24-pixel grid from 95 (95, 119, 143, ...);
        // the pick is also stored as the saved spot.
        assertTrue(me.x == 396 || me.x == 84);
        assertEquals(0, (me.y - 95) % 24);
        assertEquals(me.x, MenuActionTask.savedX);
        assertEquals(me.y, MenuActionTask.savedY);
    }
}
