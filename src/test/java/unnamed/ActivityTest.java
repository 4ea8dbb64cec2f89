package unnamed;

import static org.junit.Assert.*;
import static unnamed.Harness.*;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 10: the spot activity screen (J47) and the stage picker (J48) against the stand-in, and the rules under
// them. (The room editor, J46, is MapTest.roomEditorPlacesAndRemoves.)
public class ActivityTest {
    /**
     * A single second player shared by all tests, entered once.
     */
    static Peer peer;

    @BeforeClass
    public static void start() throws Exception {
        login("ivy", "secret");
        peer = new Peer();
        peer.enter("max", "secret");
    }

    // On the map, the arrival's vehicle gone and its guide closed.
    static void settle() throws Exception {
        GameCanvas.closeDialogs();
        Battle.getInstance().show();
        // Both conditions are needed: the vehicle has left and the map size is known.
        waitFor("the vehicle to leave", () -> !MovingPlatform.active && ActorRegistry.mapWidth > 0, 10000);
        if (GameCanvas.activeDialog != null) {
            Dialog.dismiss(GameCanvas.activeDialog);     // the map's guide
        }
    }

    static int me() {
        return GameMidlet.player.id;
    }

    static LevelScreen picker() throws Exception {
        settle();
        EventBus.getInstance().post(500 + ActorRegistry.mapId, 8);     // the NPC menu's stage picker
        waitFor("the stage picker", () -> GameCanvas.currentScreen instanceof LevelScreen, 5000);
        return LevelScreen.getInstance();
    }

    @Test
    public void stagePickerMovesSelectsAndGoesBack() throws Exception {   // J48
        LevelScreen ls = picker();
        assertEquals(1, ls.cells[0]);                    // the first stage is open, the rest locked
        assertEquals(0, ls.cells[1]);
        // Pairs of a key and the cursor after it. Left from 0 wraps to 11, and down/up move 5
        // cells.
        int[] moves = {'6', 1, '4', 0, '4', 11, '6', 0, '8', 5, '2', 0, '6', 1};   // key, cursor after it
        for (int i = 0; i < moves.length; i += 2) {
            key(moves[i]);
            assertEquals("after key " + (char) moves[i], moves[i + 1], ls.state);
        }
        key('5');                                        // Select on a locked stage: the server refuses it
        // A refused Select still returns to the map, so the picker is opened again below.
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
        waitForDialog("locked");
        picker();
        key('5');                                        // Select on stage 1: done, stage 2 opens
        waitFor("the new grid", () -> GameCanvas.currentScreen == ls && ls.cells[0] == 2 && ls.cells[1] == 1, 5000);
        // Gold is read after stage 1 has paid out, so only stage 2's 10 counts toward the check
        // below.
        int gold = GameMidlet.player.stats[0];
        key('6');
        key('5');                                        // stage 2: its reward (-38) is 5 more than stage 1's
        waitFor("the next grid", () -> GameCanvas.currentScreen == ls && ls.cells[1] == 2, 5000);
        assertEquals(gold + 10, GameMidlet.player.stats[0]);
        key(-7);                                         // Back
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
    }

    /**
     * Reads GameCanvas's private float list. An entry whose first element is an Image is a shown
     * icon.
     */
    static boolean iconShown() throws Exception {
        Field f = GameCanvas.class.getDeclaredField("floats");
        f.setAccessible(true);
        Vector v = (Vector) f.get(null);
        for (int i = 0; i < v.size(); i++) {
            if (((Object[]) v.elementAt(i))[0] instanceof Image) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void activityCastsBitesAndShowsTheCatch() throws Exception {   // J47
        settle();
        peer.send(76, (short) 400, (short) 300, (byte) 0, (short) 0);     // Max walks off, far from Ivy
        waitFor("max away", () -> ActorRegistry.findActor(peer.id) != null && ActorRegistry.findActor(peer.id).x > 300, 10000);
        peer.send(78, (short) 400, (short) 300);         // Max is at it already: his slot shows
        waitFor("max's slot", () -> BattleScreen.findSlot(peer.id) != null, 5000);
        peer.waitFor(78);                                // his own cast comes back to him too
        Battle.getInstance().handleCommand(2, -1);       // nobody near: the activity at the player's spot
        BattleScreen bs = BattleScreen.getInstance();
        assertSame(bs, GameCanvas.currentScreen);
        // The server relays the player's own cast (78) back, with the player's id first.
        DataInputStream d = peer.waitFor(78);
        assertEquals(me(), d.readInt());
        waitFor("the line out", () -> bs.focusSlot != null && bs.focusSlot.pointCount == 8, 5000);
        // Two frames and a busy slot together mark the bite.
        waitFor("the bite", () -> bs.frames != null && bs.frames.length == 2 && bs.focusSlot.busy, 5000);
        bs.handleCommand(1, -1);                         // pull in
        // The player's slot is gone once the result has reeled the line in.
        waitFor("the catch", () -> BattleStore.records.size() > 0 && BattleScreen.findSlot(me()) == null, 5000);
        int[] r = (int[]) BattleStore.records.lastElement();
        assertEquals(me(), r[0]);
        assertEquals(2, r[1]);
        assertTrue(iconShown());
        // After the catch, the centre soft key is back to its default action.
        assertSame(bs.defaultActionCommand, bs.centerCommand);
        peer.send(79, (byte) 0);                         // Max leaves his spot
        waitFor("max's slot gone", () -> BattleScreen.findSlot(peer.id) == null, 5000);
        bs.handleCommand(1, -1);                         // cast again, then leave the spot
        waitFor("the slot", () -> BattleScreen.findSlot(me()) != null, 5000);
        bs.handleCommand(0, -1);
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
        // Leaving the spot drops the player's slot.
        assertNull(BattleScreen.findSlot(me()));
    }

    @Test
    public void lineRules() {
        Actor a = new Actor();
        a.x = 100;
        a.y = 100;
        a.state = 2;
        UnitSlot s = new UnitSlot();
        s.bind(a);
        // 20 updates, well over the 10 frames a full cast takes.
        for (int i = 0; i < 20; i++) {
            s.update();
        }
        assertEquals(8, s.pointCount);                   // cast: the float lands 60 out from the hand
        assertEquals(a.x + 12 + 60, s.points[7].x);
        assertEquals(a.x + 12, s.points[0].x);
        s.updated = true;                                // a result reels it in
        // Reeling counts down from the frame, so it restarts at 0 to begin from the full 60.
        s.setFrame(0);
        for (int i = 0; i < 20; i++) {
            s.update();
        }
        assertEquals(0, s.pointCount);
        a.facing = Actor.LEFT;                  // facing left: the line goes left
        // Rebinding resets the line, so the left-facing cast is laid out from scratch.
        s.bind(a);
        for (int i = 0; i < 20; i++) {
            s.update();
        }
        assertEquals(a.x - 12 - 60, s.points[7].x);
        UnitSlot other = new UnitSlot();                 // another player's slot waits until he has cast
        other.actor = new Actor();
        other.linked = true;
        // Before its actor reaches state 2, the slot draws nothing.
        other.update();
        assertEquals(0, other.pointCount);
        other.actor.state = 2;
        // The first update rebinds and lays the line out in the same call, and the second adds a
        // frame.
        other.update();
        other.update();
        assertFalse(other.linked);
        assertEquals(8, other.pointCount);
    }
}
