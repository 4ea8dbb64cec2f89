package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// The login screen's own jobs (J03, J06, J07's form, J09's checks, J12, J13, J14, J16, J17, J77) in one game run.
public class LoginTest {
    /**
     * One login screen is shared by every test in this single game run, so each test first calls
     * atRows to reset it.
     */
    static LoginScreen ls;

    @BeforeClass
    public static void start() throws Exception {
        ls = Harness.startAtLogin();
        // Tests start only after the handshake's box is up, so startup no longer changes the
        // screen under them.
        Harness.waitFor("the handshake's box", () -> GameCanvas.dialog != null, 5000);
    }

    /**
     * The field is looked up on the object's class and then on each superclass.
     * NoSuchFieldException is rethrown only once Object itself lacks it, so fields inherited from
     * a parent are still found.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) {
                    throw e;
                }
            }
        }
    }

    // back to the row list, fields empty, nothing open
    static void atRows() throws Exception {
        // Dialogs are closed and the canvas made current before the fields are cleared, so show()
        // rebuilds the rows from empty fields.
        GameCanvas.closeDialogs();
        display().setCurrent(GameCanvas.canvas);
        // Cleared here because a test may leave register mode on.
        ls.registering = false;
        TextInputField[] all = {ls.nameField, ls.passwordField, ls.confirmField, ls.extraField};
        for (int i = 0; i < 4; i++) {
            all[i].setText("");
        }
        ls.show();
        ls.loadResources();                                 // focus on the name field
        Harness.frames(3);
    }

    static String[] rows() throws Exception {
        return (String[]) get(ls, "menuItems");
    }

    static Display display() throws Exception {
        Harness.frames(2);                                  // setCurrent takes effect on the event thread
        return Display.getDisplay(GameMidlet.instance);
    }

    static void keys(int... codes) throws Exception {
        for (int i = 0; i < codes.length; i++) {
            Harness.key(codes[i]);
        }
    }

    // the login popup (left soft key), then its entry at index i
    static void popup(int i) throws Exception {
        Harness.key(-6);
        // Stops here if the soft key did not open the popup, before any row keys are sent.
        assertSame(PopupMenu.getInstance(), GameCanvas.current);
        for (; i > 0; i--) {
            Harness.key(-2);
        }
        Harness.key(-5);
        Harness.frames(2);
    }

    @Test
    public void firstRunStartsTheMusicAndTheHiddenRecordNameKeepsNoLogin() throws Exception {
        atRows();
        ls.nameField.setText("bob");
        ls.passwordField.setText("secret");
        ls.saveState();
        assertNull("the login record's name is hidden: no store", GameUtil.loadRecord(""));
        atRows();
        LoginScreen.hasSaved = false;                       // as on a phone's first start
        // Stopped so that the track asserted below can only come from the new start.
        Audio.getInstance().stop();
        StartupScreen.getInstance().show();
        Harness.waitFor("the splash", () -> GameCanvas.currentScreen instanceof StartupScreen, 5000);
        // The longer wait covers the whole splash before the login screen returns.
        Harness.waitFor("the login screen again", () -> GameCanvas.currentScreen instanceof LoginScreen, 20000);
        assertTrue(LoginScreen.hasSaved);
        assertEquals("the music plays", 0, Audio.getInstance().track);
        assertEquals("", ls.nameField.text);
        // With an empty name field only the two rows are built.
        assertEquals(2, rows().length);
    }

    @Test
    public void rowsMoveWithArrowsAndFirePicksTheForm() throws Exception {
        atRows();
        assertEquals("quick play, log in", 2, rows().length);
        assertEquals(-1, ((Byte) get(ls, "selectedRow")).intValue());  // touch phone: nothing highlighted
        // With nothing highlighted, the first down selects row 0 and the second selects row 1.
        keys(-2, -2);
        assertEquals(1, ((Byte) get(ls, "selectedRow")).intValue());
        keys(-2);
        assertEquals("wraps to the top", 0, ((Byte) get(ls, "selectedRow")).intValue());
        keys(-1);
        assertEquals("wraps to the bottom", 1, ((Byte) get(ls, "selectedRow")).intValue());
        keys(-5);                                           // FIRE: "Log in" opens the form
        assertFalse(LoginScreen.menuActive);
        // The form is marked by pendingMenu as the right command, the rows by fieldMenu.
        assertSame(ls.pendingMenu, ls.rightCommand);
        keys(-6);                                           // left soft key: back to the rows
        assertTrue(LoginScreen.menuActive);
        assertSame(ls.fieldMenu, ls.rightCommand);
        ls.nameField.setText("ann");
        ls.show();
        assertEquals("a typed name: play as it, quick play, other account", 3, rows().length);
        keys(-2, -2, -2, -7);                               // right soft key "Select" on the third row
        assertFalse(LoginScreen.menuActive);
    }

    @Test
    public void formTakesNameAndPasswordFromThePhoneKeysAndTogglesRemember() throws Exception {
        atRows();
        keys(-2, -2, -5);                                   // the form, name field focused
        TextInputField.letterMode = false;
        keys('5', '5', '6');                                // 5 twice within the multi-tap time: one character
        // Sixteen frames outlast the multi-tap time, so the next 6 starts a new character.
        Harness.frames(16);
        keys('6', '#', '7', -8);                            // after the time: a new character; # changes case; clear deletes
        // The keys 5, 5, 6 give "56". The late 6 adds a third character. # types nothing, and 7 is
        // added and then cleared, leaving "566".
        assertEquals("566", ls.nameField.text);
        assertEquals(1, TextInputField.caseMode);
        keys(-5);                                           // FIRE: the field's centre key "Clear"
        assertEquals("56", ls.nameField.text);
        keys(-2);                                           // down: the password field (digits don't move focus)
        assertTrue(ls.passwordField.focused);
        keys('p', 'w');                                     // a full keyboard's letters go in as they are
        assertEquals("pw", ls.passwordField.text);
        assertEquals("**", get(ls.passwordField, "maskedText"));
        keys(-2);                                           // the remember box: FIRE toggles it
        assertTrue(ls.showingAdvanced);
        keys(-5);
        assertFalse(ls.showingAdvanced);
        assertEquals(Strings.uncheckLabel, ((MenuItem) get(ls, "actionItem")).label);
        keys(-5);
        assertTrue(ls.showingAdvanced);
        // letterMode is static and shared with the other tests, so it is reset on the way out.
        TextInputField.letterMode = false;
    }

    @Test
    public void multiTapCaseAndDeleteRules() throws Exception {
        TextInputField f = new TextInputField();
        TextInputField.letterMode = false;
        TextInputField.caseMode = 0;
        f.handleKey('2');
        f.handleKey('2');                                   // same key in time: cycles in place
        assertEquals("2", f.text);
        f.handleKey('3');                                   // another key: a new character at once
        assertEquals("23", f.text);
        // Fourteen updates run out the multi-tap time, so the next 3 adds a character instead of
        // cycling the last one.
        for (int i = 0; i < 14; i++) {
            f.update();
        }
        f.handleKey('3');
        assertEquals("233", f.text);
        f.handleKey('#');                                   // # cycles the case mode 0..3 and types nothing
        f.handleKey('#');
        f.handleKey('#');
        f.handleKey('#');
        assertEquals(0, TextInputField.caseMode);
        f.handleKey('*');                                   // * only marks an accent candidate
        assertEquals("233", f.text);
        f.handleKey(14);                                    // cursor left, then delete takes the 3 before it
        f.handleKey(-8);
        assertEquals("23", f.text);
        assertEquals(1, f.cursor);
        // From cursor 1, one step right lets the deletes take both characters. The third delete
        // meets an empty field.
        f.handleKey(15);
        f.handleKey(8);
        f.handleKey(8);
        f.handleKey(8);                                     // nothing left to delete: no fault
        assertEquals("", f.text);
        f.inputMode = 2;                                    // password: masked, letter mode takes only letters and digits
        f.handleKey('a');
        f.handleKey('-');
        f.handleKey('1');
        assertEquals("a1", f.text);
        // Only the newest character is shown in clear; the older "a" is already masked.
        assertEquals("the fresh character shows until its time is up", "*1", get(f, "maskedText"));
        for (int i = 0; i < 14; i++) {
            f.update();
        }
        assertEquals("**", get(f, "maskedText"));
        TextInputField.letterMode = false;
    }

    @Test
    public void deletesAndTheDoubleDashKeepTheRestOfTheText() throws Exception {
        TextInputField f = new TextInputField();
        TextInputField.letterMode = true;
        GameCanvas.fullKeyboard = true;
        f.setText("abc");
        f.handleKey(127);                                   // DEL on a full keyboard only deletes
        assertEquals("ab", f.text);
        // fullKeyboard is static, so it is switched off before the dash steps and is not left on
        // for later tests.
        GameCanvas.fullKeyboard = false;
        // With the cursor between a and b, the double dash lands in the middle and gives "a_b".
        f.cursor = 1;
        f.handleKey('-');
        f.handleKey('-');                                   // twice in time: the dash becomes "_", the rest stays
        assertEquals("a_b", f.text);
        TextInputField.letterMode = false;
        f.handleKey('2');
        f.handleKey(-8);
        // The first 2 lands at the cursor and is deleted. The next 2 therefore starts a fresh
        // character instead of cycling, giving "a_2b".
        f.handleKey('2');                                   // the same key after a delete: a new character
        assertEquals("a_2b", f.text);
    }

    @Test
    public void registerFormShowsItsValidationMessages() throws Exception {
        atRows();
        keys(-2, -2, -5);
        ls.onSelect(0, 0);                                  // register mode (the code gives it no entry)
        Harness.frames(2);
        assertSame(Strings.submit, ls.rightCommand.label);
        // Each step fills one more field, and step i must show registerErrors[i]. The messages
        // therefore follow the order of the checks: name, password, confirmation, then a
        // confirmation that differs.
        String[][] steps = {{"", "", ""}, {"ann", "", ""}, {"ann", "pw", ""}, {"ann", "pw", "px"}};
        for (int i = 0; i < 4; i++) {
            ls.nameField.setText(steps[i][0]);
            ls.passwordField.setText(steps[i][1]);
            ls.confirmField.setText(steps[i][2]);
            keys(-7);
            assertEquals(Strings.registerErrors[i], Harness.dialogText());
            // Each box is closed so the next right soft key reaches the form.
            GameCanvas.closeDialogs();
        }
        ls.confirmField.setText("pw");
        keys(-7);                                           // all valid: the terms menu
        assertEquals(Strings.termsTitle, Harness.dialogText());
        GameCanvas.closeDialogs();
        // Entry 1 of the terms menu leaves register mode.
        ls.onSelect(1, 0);
        assertFalse(ls.registering);
    }

    @Test
    public void soundOptionsToggleAndAreSaved() throws Exception {
        atRows();
        popup(1);                                           // Sound
        Audio a = Audio.getInstance();
        assertSame(a, GameCanvas.currentScreen);
        // The sound setting is 0 or 1, so a toggle gives 1 - before.
        int before = a.settings[0];
        keys(-5);                                           // FIRE toggles the sound
        assertEquals(1 - before, a.settings[0]);
        keys(-7);                                           // Back: saved, the login screen again
        assertSame(ls, GameCanvas.currentScreen);
        assertEquals(1 - before, GameUtil.loadRecord("audio")[0]);
        // Restored in memory only; the saved record keeps the toggled value.
        a.settings[0] = before;
    }

    @Test
    public void clearDataDeletesEveryRecordStore() throws Exception {
        atRows();
        // A saved audio record ensures there is at least one store to delete.
        Audio.getInstance().save();
        popup(5);                                           // Clear data
        assertEquals(Strings.done + Strings.clearData, Harness.dialogText());
        String[] left = RecordStore.listRecordStores();
        // listRecordStores returns null when no store exists, so both null and an empty array mean
        // nothing is left.
        assertTrue(left == null || left.length == 0);
    }

    @Test
    public void helpCommandShowsTheHelpText() throws Exception {
        atRows();
        ls.onCommand(50, 0);
        assertEquals(Strings.helpText, Harness.dialogText());
    }

    // J12 begins behind the licence check: the test gives GameMidlet the texts a reply would
    @Test
    public void savedAccountsAddEditDeleteAndPick() throws Exception {
        atRows();
        StringList t = new StringList();
        // The titles and alert texts asserted below are all taken from this list.
        String[] texts = {"accounts", "New", "Name", "Password", "Save", "Cancel", "Accounts", "Log in", "Back", "Edit",
                "No accounts", "Fill both fields", "Name taken"};
        for (int i = 0; i < texts.length; i++) {
            t.add(texts[i]);
        }
        GameMidlet.texts = t;
        // With no saved accounts, the first screen is the empty Form rather than the List.
        GameDataStore.deleteRecord("accounts");
        popup(0);                                           // Accounts
        Form empty = (Form) display().getCurrent();
        assertEquals("Accounts", empty.getTitle());
        AccountScreen s = (AccountScreen) get(empty, "listener");
        s.commandAction((Command) get(s, "newCommand"), empty);
        Form form = (Form) get(s, "editForm");
        assertSame(form, display().getCurrent());
        save(s, "", "x");                                   // a blank name is refused with the alert
        assertEquals("Fill both fields", ((Alert) display().getCurrent()).getString());
        save(s, "Ann", "A-1");                              // the password as typed
        s.commandAction((Command) get(s, "newCommand"), display().getCurrent());
        save(s, "bob", "b2");
        s.commandAction((Command) get(s, "newCommand"), display().getCurrent());
        save(s, "ANN", "zz");                               // the same name again
        assertEquals("Name taken", ((Alert) display().getCurrent()).getString());
        // Names are stored in lower case as name-password pairs joined by "|". That is why "ANN"
        // counts as taken and the password keeps its case.
        assertEquals("ann-A-1|bob-b2", GameUtil.loadText("accounts"));
        s.commandAction((Command) get(s, "cancelCommand"), (Displayable) get(s, "editForm"));
        List list = list(s);
        assertEquals("ann", list.getString(0));
        assertEquals("A-1", ((StringPair[]) get(s, "entries"))[0].second);
        // Row 1 is bob, whose entry is edited to "bo" with a new password.
        list.setSelectedIndex(1, true);
        s.commandAction((Command) get(s, "editCommand"), list);
        assertEquals("bob", ((TextField) get(s, "nameField")).getString());
        save(s, "bo", "b3");
        list = list(s);
        // Row 0 is ann, so deleting it leaves only "bo".
        list.setSelectedIndex(0, true);
        s.commandAction((Command) get(s, "deleteCommand"), list);  // Delete
        list = list(s);
        assertEquals(1, list.size());
        assertEquals("bo", list.getString(0));
        s.commandAction(List.SELECT_COMMAND, list);         // pick: fills the login fields and logs in
        assertEquals("bo", ls.nameField.text);
        assertEquals("b3", ls.passwordField.text);
        assertSame(GameCanvas.canvas, display().getCurrent());
        assertEquals(Strings.loginMessage, Harness.dialogText());
        GameMidlet.texts = null;
    }

    static void save(AccountScreen s, String name, String pass) throws Exception {
        ((TextField) get(s, "nameField")).setString(name);
        ((TextField) get(s, "passwordInput")).setString(pass);
        s.commandAction((Command) get(s, "saveCommand"), (Displayable) get(s, "editForm"));
    }

    /**
     * Returns the display's current screen and fails with a ClassCastException if that is not a
     * List.
     */
    static List list(AccountScreen s) throws Exception {
        return (List) display().getCurrent();
    }

    @Test
    public void accountListParse() {
        // Leading, doubled and trailing separators make empty pieces, which are dropped, so two
        // entries remain.
        StringList l = AccountScreen.split("|ann-a1||bob-b2|", '|');
        assertEquals(2, l.size());
        assertEquals("bob-b2", l.get(1));
        assertEquals(0, AccountScreen.split("", '|').size());
    }

    // J77 begins behind the licence check: the test gives GameMidlet.cache what a reply would
    @Test
    public void popupMenuOpensBehindTheCheckMovesPicksAndCloses() throws Exception {
        atRows();
        final Vector picked = new Vector();
        Scale handler = new Scale() {
            public void onCommand(int id) {
                picked.addElement("handler " + id);
            }
        };
        Vector items = new Vector();
        items.addElement(new MenuItem("one", 11, handler));
        items.addElement(new MenuItem("two", () -> picked.addElement("action")));
        items.addElement(new MenuItem("three", 9));         // no handler: the current page's pick callback (clear data)
        PopupMenu m = PopupMenu.getInstance();
        GameMidlet.cache = null;
        try {
            m.showItems(items, 0);                          // in a run: no reply, no menu
            fail();
        } catch (NullPointerException e) {
        }
        GameMidlet.cache = new Hashtable();
        GameMidlet.cache = new Hashtable();
        try {
            m.showItems(items, 0);                          // a reply without the switch "c": no menu either
            fail();
        } catch (NullPointerException e) {
        }
        // Neither failed call left a menu open.
        assertNull(GameCanvas.current);
        GameMidlet.cache.put("c", "1");                     // its kill value is hidden, so any value shows the menu
        // With alignment 1, the menu sits 2 pixels in from the right edge; with alignment 2 it is
        // centred.
        m.showItems(items, 1);
        assertSame(m, GameCanvas.current);
        assertEquals(GameCanvas.screenWidth - m.menuWidth - 2, m.menuX);
        keys(-1);                                           // up from the first: the last
        // The last row, "three", has no handler, so picking it runs the clear-data pick.
        keys(-6);
        assertNull(GameCanvas.current);
        assertEquals(Strings.done + Strings.clearData, Harness.dialogText());
        GameCanvas.closeDialogs();
        m.showItems(items, 2);
        assertEquals((GameCanvas.screenWidth - m.menuWidth) / 2, m.menuX);
        // Down to "two", whose action records "action".
        keys(-2, -5);                                       // the second row, FIRE
        m.showItems(items, 0);
        PopupMenu.closeAction = () -> picked.addElement("closed");
        keys(-7);                                           // right soft key: closes, runs closeAction
        m.showItems(items, 0);
        // The tap waits for the slide-in to end, so row positions are measured from targetY.
        Harness.waitFor("the menu slid in", () -> get(m, "currentY").equals(new Integer(m.targetY)), 5000);
        // This is the middle of the first row: targetY plus half a row height.
        int y = m.targetY + m.rowHeight / 2;
        GameCanvas.canvas.pointerPressed(m.menuX + 5, y);   // tap the first row
        Harness.frames(2);
        GameCanvas.canvas.pointerReleased(m.menuX + 5, y);
        Harness.frames(3);
        // The order follows the flow: FIRE on "two", the right soft key's closeAction, then the
        // tap calling the handler of "one" with 11.
        assertEquals("[action, closed, handler 11]", picked.toString());
        // Cleared so later tests start without the switch.
        GameMidlet.cache = null;
    }

    @Test
    public void popupMenuKeysKeepThePickedRowInTheMiddle() throws Exception {   // J77, a long menu
        atRows();
        Vector items = new Vector();
        for (int i = 0; i < 12; i++) {
            items.addElement(new MenuItem("a rather long entry, row " + i, i));
        }
        GameMidlet.cache = new Hashtable();
        GameMidlet.cache.put("c", "1");
        PopupMenu m = PopupMenu.getInstance();
        m.showItems(items, 2);
        keys(-2, -2, -2, -2, -2, -2);                       // down to row 6
        int top = ((Integer) get(m, "targetScroll")).intValue();
        // Row 6's middle is 6.5 row heights down, and the scroll keeps it at the view's middle
        // within 1 pixel.
        assertEquals(6 * m.rowHeight + m.rowHeight / 2, top + m.menuHeight / 2, 1);
        // Cleared so the menu left open here does not take keys in later tests.
        GameCanvas.current = null;
        GameMidlet.cache = null;
    }
}
