package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 6: chat, server messages, NPC talks and the player-to-player dialogs, with a second player (Peer).
public class ChatTest {
    static Peer dave;

    @BeforeClass
    public static void start() throws Exception {
        startServer();
        startAtLogin();
    }

    // carol (the MIDlet) and dave (a Peer) on the same map, no box open
    @Before
    public void bothOnTheMap() throws Exception {
        // carol logs in before every test. fourFieldAccountForm clears loggedIn, so the following
        // test logs in anew.
        login("carol", "pw1");
        if (dave == null) {
            dave = new Peer();
            dave.enter("dave", "pw2");
            waitFor("dave on carol's map", () -> ActorRegistry.findActor(dave.id) != null, 5000);
        }
        // No box or popup is left to take the keys, and frames dave got earlier are dropped.
        GameCanvas.closeDialogs();
        GameCanvas.current = null;
        dave.clear();
    }

    // waits until the reader thread has handled the end of the session (its socket dropped last), so that
    // the next login's socket is not the one it drops
    static void sessionEnded() throws Exception {
        waitFor("the session to end", () -> Connection2.getSocket(Connection2.getInstance()) == null, 5000);
    }

    // the text fields of the open form
    static TextInputField[] fields() throws Exception {
        // The form's private fields, read by reflection.
        java.lang.reflect.Field f = InputDialog.class.getDeclaredField("fields");
        f.setAccessible(true);
        return (TextInputField[]) f.get(InputDialog.getInstance());
    }

    // the text of the chat bubble over actor id, null if none
    static String bubble(int id) throws Exception {
        java.lang.reflect.Field f = Battle.class.getDeclaredField("bubbles");
        f.setAccessible(true);
        Vector v = (Vector) f.get(null);
        for (int i = 0; i < v.size(); i++) {
            Object[] o = (Object[]) v.elementAt(i);
            // Bubble entries are [Actor, String].
            if (((Actor) o[0]).id == id) return (String) o[1];
        }
        return null;
    }

    @Test
    public void publicChatBothWaysInLongFrames() throws Exception {   // J26, framing + key stream
        StringBuilder b = new StringBuilder();
        while (b.length() < 700) b.append("word ").append(b.length()).append(' ');
        String text = b.toString();   // > 255 bytes: both length bytes count, the key index wraps
        dave.send(77, text);
        waitFor("dave's bubble", () -> bubble(dave.id) != null, 5000);
        assertEquals(text, bubble(dave.id));
        key('#');   // the world's key for the chat screen
        AchievementService chat = AchievementService.getInstance();
        assertSame(chat, GameCanvas.currentScreen);
        MessageBuffer pub = null;   // the public tab logs the line too
        // The public tab is the one whose sender is chatTab followed by 0.
        for (int i = 0; i < AchievementService.layout.items.size(); i++)
            if (((MessageBuffer) AchievementService.layout.items.elementAt(i)).sender.equals(Strings.chatTab + 0))
                pub = (MessageBuffer) AchievementService.layout.items.elementAt(i);
        assertTrue(((String) pub.lines.elementAt(0)).startsWith("dave: word"));
        chat.restore(pub);
        key(-6);   // write
        // The added "!" tells carol's line apart from dave's.
        fields()[0].setText(text + "!");
        key(-6);   // the form's OK (left soft key): send
        DataInputStream in = dave.waitFor(55);   // the relay to a world client (55), after dave's own echo
        while (in.readInt() != GameMidlet.player.id) in = dave.waitFor(55);
        assertEquals(text + "!", in.readUTF());
    }

    @Test
    public void privateMessageTabs() throws Exception {   // J26 private tabs
        AchievementService chat = AchievementService.getInstance();
        Battle.getInstance().show();
        // Reset first, so the count is exactly the two messages below.
        BaseScreen.unreadMessages = 0;
        dave.send(-6, GameMidlet.player.id, "psst");
        dave.send(-6, GameMidlet.player.id, "again");
        waitFor("two unread", () -> BaseScreen.unreadMessages == 2, 5000);
        MessageBuffer tab = chat.snapshot(dave.id);
        assertEquals("dave", tab.sender);
        assertEquals(2, tab.lines.size());
        chat.show();
        // Opening the chat screen clears the unread count.
        assertEquals(0, BaseScreen.unreadMessages);
        chat.restore(tab);
        assertEquals(dave.id, chat.currentId);
        // Command 1 opens the writing form for the selected tab.
        chat.onCommand(1);
        fields()[0].setText("hi dave");
        key(-6);   // OK (the game loop also meets the licence-bound automation hook's failure)
        DataInputStream in = dave.waitFor(-6);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("carol", in.readUTF());
        assertEquals("hi dave", in.readUTF());
        // The sent line is logged in dave's tab as well, making three.
        assertEquals(3, tab.lines.size());
        // a channel line opens its own tab; the unread count stays for private messages only
        Harness.feed(-53, (byte) 2, "channel line");
        assertNotSame(tab, AchievementService.layout.itemAt(AchievementService.layout.items.size() - 1));
        // Command 0 leaves the chat screen.
        chat.onCommand(0);
    }

    @Test
    public void scrollRules() throws Exception {   // MessageBuffer / chat screen scrolling
        AchievementService chat = AchievementService.getInstance();
        chat.show();
        // 60 lines overflow the view by 60 * h - maxHeight. E.g. h 12 and maxHeight 200 give 520
        // px.
        for (int i = 0; i < 60; i++) Harness.feed(-53, (byte) 9, "line " + i);
        MessageBuffer tab = (MessageBuffer) AchievementService.layout.items.lastElement();
        chat.restore(tab);   // selecting a tab starts at its top
        // The view starts at the top even though the tab just received lines.
        assertEquals(0, MessageBuffer.scrollOffset);
        int h = MessageBuffer.lineHeight, end = MessageBuffer.overflow;
        assertEquals(60 * h - tab.maxHeight, end);
        key(-1);   // up at the top stays at 0
        assertEquals(0, MessageBuffer.scrollOffset);
        Harness.feed(-53, (byte) 9, "more");   // away from the end the view stays
        assertEquals(0, MessageBuffer.scrollOffset);
        // Jumps to the end by hand. After the extra line above, the end is end + h.
        MessageBuffer.scrollOffset = MessageBuffer.overflow;
        key(-2);   // down at the end stays at the end
        assertEquals(end + h, MessageBuffer.scrollOffset);
        Harness.feed(-53, (byte) 9, "more");   // at the end the view follows new lines
        // Each new line moves the view down one line height while it is at the end.
        assertEquals(end + 2 * h, MessageBuffer.scrollOffset);
        key(-1);
        assertEquals(end + h, MessageBuffer.scrollOffset);
        chat.onCommand(0);
    }

    @Test
    public void serverMessages() throws Exception {   // J27
        dave.send(-44, GameMidlet.player.id, 1, 2);   // a command to carol: the server tells her
        waitForDialog("dave");
        Harness.feed(-7, "Title", "Body");
        assertTrue(dialogText().contains("Body"));
        Harness.feed(-10, "Boxed");
        assertEquals("Boxed", dialogText());
        // A player card for player 7, named dave.
        Harness.feed(34, 7, "dave", 3, (short) 0, 10, 1, 2, 3, 4);   // player card
        assertTrue(dialogText().contains("dave"));
        Harness.feed(34, -1);   // no such player: nothing shown
        assertTrue(dialogText().contains("dave"));
        Harness.feed(-89, true, "Saved.");   // a result box
        assertEquals("Saved.", dialogText());
        Harness.feed(-1, (byte) 9);
        assertEquals(9, GameMidlet.pageSize);
        // The page size is set back to 8 for later tests.
        Harness.feed(-1, (byte) 8);
    }

    @Test
    public void npcMenuBehindTheLicenceCheck() throws Exception {   // J28, J45 (-107), J39 (-42)
        GameMidlet.cache = null;
        Harness.feed(-59, 513, (byte) 0, (byte) 1, "Shop");
        assertNull(GameCanvas.current);   // without the licence reply the menu fails
        GameMidlet.cache = new Hashtable();
        GameMidlet.cache.put("a", "Welcome!");
        Actor w = GameMidlet.player;
        Npc npc = null;
        for (int i = 0; i < ActorRegistry.actors.size(); i++)
            if (ActorRegistry.actors.elementAt(i) instanceof Npc) npc = (Npc) ActorRegistry.actors.elementAt(i);
        // Standing on the NPC makes the talk command pick it.
        w.x = npc.x;
        w.y = npc.y;
        Battle.getInstance().handleCommand(2, 0);   // talk
        waitFor("the NPC menu", () -> GameCanvas.current == ChoiceDialog.getInstance(), 5000);
        key(-2);
        key(-2);
        key(-2);
        ChoiceDialog.getInstance().onCommand(0);   // option 3: rankings
        waitFor("the ranking list", () -> GameCanvas.currentScreen == MapView.getInstance(), 5000);
        // The reply is cleared again; the -78 list below is shown without it.
        GameMidlet.cache = null;
        // -78, a choice list (not gated): SelectChoiceAction posts -45 [npc, id]; id 3 is the rankings again
        Battle.getInstance().show();
        Harness.feed(-78, (byte) 0, 513, (byte) 1, "Pick", (short) 2, (short) 3, "Top", (short) 11, "Bye");
        assertEquals("Pick", dialogText());
        ((ModalDialog) GameCanvas.dialog).onCommand(0);
        waitFor("the ranking list", () -> GameCanvas.currentScreen == MapView.getInstance(), 5000);
    }

    static java.lang.reflect.Field choice(String name) throws Exception {
        java.lang.reflect.Field f = ChoiceDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void npcChoiceListOpensAtTheTopDragsAndStopsAFlingAtItsEnd() throws Exception {   // J28's list
        ChoiceDialog c = ChoiceDialog.getInstance();
        Vector rows = new Vector(), picked = new Vector();
        for (int i = 0; i < 6; i++) {
            rows.addElement(new MenuItem("row " + i, () -> picked.addElement("row")));
        }
        c.show(rows, GameMidlet.player.id, "Npc", "Pick one", new boolean[6]);
        // Up from the first row wraps to the last.
        key(-1);                                            // up from the first: the last row
        Vector one = new Vector();
        one.addElement(new MenuItem("only", () -> picked.addElement("only")));
        c.show(one, GameMidlet.player.id, "Npc", "Pick one", new boolean[1]);
        // A list shown again starts at its first row, so command 0 picks "only".
        c.onCommand(0);                                     // shown again: its first row
        assertEquals("[only]", picked.toString());
        c.show(rows, GameMidlet.player.id, "Npc", "Pick one", new boolean[6]);
        // A point 10 px in and 80 px down inside the list.
        int x = choice("dialogX").getInt(c) + choice("listX").getInt(c) + 10;
        int y = choice("dialogY").getInt(c) + choice("listY").getInt(c) + 80;
        GameCanvas.canvas.pointerPressed(x, y);
        // Two frames let the loop handle the press before the drag.
        frames(2);
        GameCanvas.canvas.pointerDragged(x, y - 30);        // drag up: the list follows
        frames(2);
        assertTrue(choice("targetScroll").getInt(c) > 0);
        GameCanvas.canvas.pointerReleased(x, y - 30);
        frames(2);
        GameCanvas.current = null;                          // a fling just past the end, by hand
        int max = choice("maxScroll").getInt(c);
        choice("scroll").setInt(c, max + 1);
        choice("velocity").setInt(c, 100);
        c.updateScroll();
        // A fling past the end with velocity 100 overshoots by less than half the list height.
        assertTrue(choice("scroll").getInt(c) < max + choice("listHeight").getInt(c) / 2);
    }

    @Test
    public void invitationAccepted() throws Exception {   // J34
        dave.send(-21, GameMidlet.player.id, ":)");
        waitForDialog("dave :)");
        ((ModalDialog) GameCanvas.dialog).onCommand(0);   // yes
        // The reply -19 carries carol's id, her name and true for yes.
        DataInputStream in = dave.waitFor(-19);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("carol", in.readUTF());
        assertTrue(in.readBoolean());
        // The server's -19 tells carol the outcome.
        Harness.feed(-19, 5, "dave", true, "dave joins you");
        assertEquals("dave joins you", dialogText());
    }

    @Test
    public void inviteDeclinedFromTheChatMenu() throws Exception {   // J34: chat menu → leave → -53 0
        dave.send(-21, GameMidlet.player.id, ":|");
        waitForDialog("dave :|");
        GameCanvas.closeDialogs();
        key('#');
        key(-5);   // FIRE: the conversation menu
        waitFor("the menu", () -> GameCanvas.current == PopupMenu.getInstance(), 5000);
        key(-2);
        key(-2);
        key(-6);   // the third entry: leave
        // Leaving asks for confirmation first.
        assertEquals(Strings.confirmPrompt, dialogText());
        ((ModalDialog) GameCanvas.dialog).onCommand(0);
        DataInputStream in = dave.waitFor(-19);
        assertEquals(GameMidlet.player.id, in.readInt());
        assertEquals("carol", in.readUTF());
        assertFalse(in.readBoolean());
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
    }

    @Test
    public void addAPlayerAsFriend() throws Exception {   // J26 OpenEntryAction, from the map's FIRE on a player
        Actor d = ActorRegistry.findActor(dave.id);
        // Standing on dave makes FIRE pick him.
        GameMidlet.player.x = d.x;
        GameMidlet.player.y = d.y;
        key(-5);
        waitForDialog("dave: " + Strings.addFriendPrompt);
        ((ModalDialog) GameCanvas.dialog).onCommand(0);
        waitForDialog("dave is on your list.");   // the server's answer to -76 [dave, true]
    }

    @Test
    public void tradeMovesAnItem() throws Exception {   // J35
        EventBus.getInstance().useItemOn(dave.id, 1, 1);   // give dave one item 1
        DataInputStream in = dave.waitFor(-47);
        assertTrue(in.readShort() > 0);
        assertEquals(1, in.readShort());
        assertEquals(4, in.readByte());   // dave's 3 of item 1, and carol's
        Harness.feed(-87, (short) 1, (short) 1, (byte) 2, "Potion", 100, (byte) 0, (short) 1, (short) 4, (byte) 1, "Bait");
        assertSame(MapView.getInstance(), GameCanvas.currentScreen);
        Harness.feed(-24, (short) 3, 0, (byte) 0, "Traded", 11, 22, 33);
        assertEquals("Traded", dialogText());
        // -24 sets the stats, and stats[0] takes the first of the three values, 11.
        assertEquals(11, GameMidlet.player.stats[0]);
    }

    @Test
    public void changePassword() throws Exception {   // J36
        Peer erin = new Peer();
        // A fresh account registered by a peer and closed before carol logs in with it.
        erin.register("erin", "old1");
        erin.close();
        login("erin", "old1");
        TextInputField[] f = {new TextInputField(), new TextInputField()};
        new TradeAction(Battle.getInstance(), f).execute();
        // Empty fields are refused before anything is sent.
        assertEquals(Strings.fillFieldsMessage, dialogText());
        f[0].setText("old1");
        f[1].setText("new1");
        new TradeAction(Battle.getInstance(), f).execute();
        waitForDialog("Password changed.");
        // The login screen keeps the new password for later logins.
        assertEquals("new1", LoginScreen.getInstance().passwordField.text);
        Peer p = new Peer();
        // The old password is refused afterwards.
        p.send(-2, "erin", "old1", "1");
        assertEquals("Wrong password.", p.waitFor(-52).readUTF());
        assertTrue(p.login("erin", "new1") > 0);
        sessionEnded();   // the stand-in keeps one session per account: erin's other one ends
    }

    @Test
    public void fourFieldAccountForm() throws Exception {   // J37
        new OpenPageAction(Game.getInstance(), "Save your account").execute();
        ((ModalDialog) GameCanvas.dialog).onCommand(0);   // yes: the form
        TextInputField[] f = fields();
        assertEquals(4, f.length);
        f[0].setText("Frank");
        f[1].setText("pw9");
        f[2].setText("pw8");
        InputSubmitAction ok = (InputSubmitAction) InputDialog.getInstance().leftCommand.action;
        ok.execute();
        // A confirmation that differs ("pw8" against "pw9") gives registerErrors[3].
        assertEquals(Strings.registerErrors[3], dialogText());
        f[2].setText("pw9");
        ok.execute();
        waitForDialog(Strings.done);
        // The name is stored in lower case: "Frank" becomes "frank".
        assertEquals("frank", LoginScreen.getInstance().nameField.text);
        assertTrue(new Peer().login("frank", "pw9") > 0);
        sessionEnded();
        loggedIn = "";   // carol's account is frank now: the next test logs in anew
    }

    @Test
    public void serverAsksForALogin() throws Exception {   // J38
        Harness.feed(-69);
        ((ModalDialog) GameCanvas.dialog).onCommand(0);   // yes: the form
        TextInputField[] f = fields();
        SendPairTask ok = (SendPairTask) InputDialog.getInstance().leftCommand.action;
        // Empty fields are refused before anything is sent.
        ok.execute();
        assertEquals(Strings.fillFieldsMessage, dialogText());
        f[0].setText("carol");
        f[1].setText("bad");
        ok.execute();
        waitForDialog("Wrong password.");
    }

    @Test
    public void serverPages() throws Exception {   // J39, J40, J41, J43, J45
        Harness.feed(-42, (byte) 1, (short) 4, "First", "t", "d", "r", "n", (byte) 0, (byte) 4);
        // -42 queues one entry.
        assertEquals(1, GameDataStore.pendingList.size());
        Harness.feed(-58, (byte) 0, "News", "http://localhost/promo");
        assertSame(PromoScreen.getInstance(), GameCanvas.currentScreen);
        Harness.feed(-35, false);
        assertFalse(OnlineStatus.visible);
        // Visibility is turned back on for later tests.
        Harness.feed(-35, true);
        Harness.feed(-107, (byte) 0, "Top", (short) 1, (short) 1, (short) 2, (short) 3, "a", "b", "c");
        assertSame(MapView.getInstance(), GameCanvas.currentScreen);
        Harness.feed(-54, "Fetch?", "open", "http://localhost:" + server.getHttpPort() + "/request?user=carol");
        assertEquals("Fetch?", dialogText());
        ((ModalDialog) GameCanvas.dialog).onCommand(0);   // yes: RequestTask (its HTTP method is a hidden string)
        // Back on the map for the next test.
        Battle.getInstance().show();
    }
}
