package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 5: the map screen (entering the world, walking, travel and the vehicle, the guide, other players,
// the info card, buffs and labels) and the data and image download with its caches.
public class MapTest {
    /**
     * Key codes passed to keyPressed, keyReleased and Harness.key; RIGHT moves the player right,
     * DOWN moves down and FIRE confirms, as the tests below rely on.
     */
    static final int RIGHT = -4, DOWN = -2, FIRE = -5;

    @BeforeClass
    public static void enter() throws Exception {
        Harness.startServer();
        Harness.startAtLogin();
        Harness.login("dora", "secret");
        settle();
    }

    // Waits until the arrival vehicle is gone and closes the guide it may have opened.
    static void settle() throws Exception {
        Harness.frames(5);                // the map (-93) follows the entry (50)
        // Both conditions are needed: the vehicle must have left and the map size must have
        // arrived, or the tests start on a half-loaded map.
        Harness.waitFor("the vehicle to leave", () -> !MovingPlatform.active && ActorRegistry.mapWidth > 0, 10000);
        if (GameCanvas.activeDialog != null) {
            Dialog.dismiss(GameCanvas.activeDialog);
        }
    }

    // A second player on the map the client stands on.
    static Peer peerHere(String name) throws Exception {
        Peer p = new Peer();
        p.login(name, "pw1");
        // Asks the server to place the peer on the client's current map; the peer then waits for
        // its entry reply (50).
        p.send(-99, (byte) ActorRegistry.mapId);
        p.waitFor(50);
        Harness.waitFor(name + " on the map", () -> ActorRegistry.findActor(p.id) != null, 10000);
        // Drops the packets queued so far, so that later waitFor calls on this peer only see
        // traffic caused by the test.
        p.clear();
        return p;
    }

    /**
     * Invokes a private static parser that takes one byte[] and rethrows its own exception, so
     * callers can catch IOException directly.
     */
    static Object call(Class<?> c, String name, Object arg) throws Exception {
        Method m = c.getDeclaredMethod(name, byte[].class);
        m.setAccessible(true);
        try {
            return m.invoke(null, arg);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void worldShowsPlayerAndArrowsTellTheServer() throws Exception {   // J23 entering, walking
        Actor w = GameMidlet.player;
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
        assertTrue(ActorRegistry.actors.contains(w));
        assertEquals(20, ActorRegistry.mapWidth);
        assertEquals(15, ActorRegistry.mapHeight);
        Peer p = peerHere("dwatch");
        int x0 = w.x;
        GameCanvas.canvas.keyPressed(RIGHT);
        Harness.frames(12);
        GameCanvas.canvas.keyReleased(RIGHT);
        Harness.frames(3);
        assertTrue(w.x > x0);
        int x = 0;
        // Several relayed moves can be queued; each frame is an int id, then short x and short y.
        // The loop reads until the last x matches, and y stays fixed because the walk only goes
        // right.
        while (x != w.x) {               // the moves relayed to the other player end at the spot he stopped on
            DataInputStream d = p.waitFor(54);
            assertEquals(w.id, d.readInt());
            x = d.readShort();
            assertEquals(w.y, d.readShort());
        }
        p.close();
        Harness.feed(122, (byte) 0, (byte) ActorRegistry.mapId, (byte) 0, (short) 3, (short) 4);   // put on cell (3, 4)
        // A cell is 24 pixels and the player stands at its centre: cell 3 gives 3*24+12 = 84, and
        // cell 4 gives 108.
        assertEquals(3 * 24 + 12, w.x);
        assertEquals(4 * 24 + 12, w.y);
    }

    @Test
    public void otherPlayerAppearsMovesAndLeaves() throws Exception {   // J25
        Peer p = peerHere("dpal");
        Actor a = ActorRegistry.findActor(p.id);
        assertEquals("dpal", a.name);
        p.send(76, (short) 100, (short) 120, (byte) 0, (short) 0);
        Harness.waitFor("the other player walking", () -> a.targetX == 100 && a.targetY == 120, 10000);
        Harness.waitFor("him arriving", () -> a.x == 100 && a.y == 120, 10000);
        // The byte is the share lost, so 100 - 30 leaves 70 percent.
        Harness.feed(-70, p.id, (byte) 30);       // hit: 30 % lost
        assertEquals(70, a.hpPercent);
        Harness.feed(-82, p.id, (short) 4);
        assertEquals(4, a.rank);
        p.close();
        Harness.waitFor("him gone", () -> ActorRegistry.findActor(p.id) == null, 10000);
    }

    @Test
    public void travelPlaysTheVehicleAndShowsTheGuide() throws Exception {   // J23 travel, J24 guide
        Actor w = GameMidlet.player;
        // Always picks a map other than the current one (25, or 13 when already on 25), so the
        // travel really changes maps.
        int to = ActorRegistry.mapId == 25 ? 13 : 25;
        StringUtil.sendText("/" + to);    // the chat line's travel command
        assertTrue(MovingPlatform.active);   // the vehicle comes for him
        // While in transit the client is on no map (id -1) and the player's input stays locked.
        Harness.waitFor("the vehicle taking him off the map (-1 8)", () -> ActorRegistry.mapId == -1 && w.inputLocked, 10000);
        Harness.waitFor("the new map", () -> ActorRegistry.mapId == to && MovingPlatform.active, 10000);
        assertTrue(w.inputLocked);
        assertEquals(to, Battle.mapId);
        Harness.waitFor("the vehicle to stop and the map's guide", () -> !w.inputLocked
                && GameCanvas.activeDialog instanceof Dialog && Dialog.visible, 10000);
        Harness.waitFor("the vehicle to leave", () -> !MovingPlatform.active, 10000);
        boolean npc = false;
        for (int i = 0; i < ActorRegistry.actors.size(); i++) {
            npc |= ActorRegistry.actors.elementAt(i) instanceof Npc;
        }
        assertTrue(npc);
        settle();
        assertSame(Battle.getInstance(), GameCanvas.currentScreen);
    }

    @Test
    public void infoCardOpens() throws Exception {   // J33
        Peer p = peerHere("dinfo");
        PacketWriter.getInstance().sendIntBytePair(p.id, (byte) 0, 0, (byte) 1);   // player list: Info
        Harness.waitFor("the card", () -> GameCanvas.currentScreen == DialogManager.getInstance(), 10000);
        assertEquals("dinfo", DialogManager.tabs[0]);
        assertEquals(Strings.infoLabel, DialogManager.tabs[1]);
        assertEquals(2, DialogManager.tabs.length);
        Harness.feed(-22, GameMidlet.player.id, (byte) 3, (byte) 0, (byte) 5, (byte) 5, (byte) 5, (byte) 5, (byte) 5,
                77, "Rex", (byte) 1, (short) 2, "a pet", (short) 0, (byte) 0, (byte) 50, "back soon", (short) -1);
        assertEquals("Rex", DialogManager.tabs[2]);   // the own card with the pet's tab
        Battle.getInstance().show();
        PacketWriter.getInstance().sendByteString((byte) 5, null);   // the own player card (text)
        Harness.waitForDialog("dora");
        GameCanvas.closeDialogs();
        p.close();
    }

    @Test
    public void selectionDroppedWhenThePlayerLeaves() throws Exception {   // actions (-101 list) aim at nobody gone
        Peer p = peerHere("dleft");
        Actor a = ActorRegistry.findActor(p.id);
        // Puts the client on the peer's exact spot so the select command finds him.
        GameMidlet.player.x = a.x;
        GameMidlet.player.y = a.y;
        Battle.getInstance().handleCommand(2, 0);   // FIRE beside the player selects him
        assertSame(a, ActorRegistry.target);
        GameCanvas.closeDialogs();
        p.close();
        // the reader thread drops the actor, then its selection
        Harness.waitFor("dleft gone", () -> ActorRegistry.findActor(p.id) == null && ActorRegistry.target == null, 10000);
    }

    @Test
    public void buffsLabelsTitlesAndEventEnd() throws Exception {   // J44
        Actor w = GameMidlet.player;
        // Cleared first so the size check below counts only the buff fed here.
        Battle.statuses.removeAllElements();
        Harness.feed(-84, (byte) 0, (byte) 7, (byte) 1, (byte) 2, (short) 3, (byte) 0, (short) 1, (short) 5);
        assertEquals(1, Battle.statuses.size());
        // The buff's animation is not known locally at first and arrives from the server
        // afterwards; this one has two regions.
        Harness.waitFor("its animation from the server", () -> GameDataStore.findStatus((short) 7) != null, 10000);
        assertEquals(2, GameDataStore.findStatus((short) 7).regions.length);
        Harness.waitFor("the buff to run out", () -> Battle.statuses.isEmpty(), 10000);
        Harness.feed(-84, (byte) 0, (byte) 7, (byte) 4, (byte) 2, (short) 9, (byte) 1);   // drawn on the player
        // The same buff fed a second time must not add a second effect.
        Harness.feed(-84, (byte) 0, (byte) 7, (byte) 4, (byte) 2, (short) 9, (byte) 1);   // already shown: kept once
        int n = 0;
        SpriteEffect e = null;
        for (int i = 0; i < GameCanvas.effects.size(); i++) {
            if (((Effect) GameCanvas.effects.elementAt(i)).statusId == 7) {
                e = (SpriteEffect) GameCanvas.effects.elementAt(i);
                n++;
            }
        }
        assertEquals(1, n);
        Harness.frames(5);
        assertTrue(e.ticks > 0);          // the map screen paints the effects
        // Removed so the effect list does not carry over into other tests.
        GameCanvas.effects.removeElement(e);
        Harness.feed(-83, (byte) 1, (short) 5, "Wave", (short) 0);
        assertEquals("Wave", ((Label) Battle.labels.elementAt(0)).text);
        Harness.feed(-101, (byte) 1, (short) 6, "Dig", (short) 0, (byte) 0);   // one label more, then that one away
        // The label's id (6) shows up as its scrollOffset; removing id 6 leaves only "Wave".
        assertEquals(6, ((Label) Battle.labels.elementAt(1)).scrollOffset);
        Harness.feed(-101, (byte) 0, (short) 6);
        assertEquals(1, Battle.labels.size());
        Harness.feed(-48, w.id, (short) 0);       // title 0 of the login's list
        assertEquals("Newcomer", w.tags[0]);
        // A fresh long-running buff, so the check below shows that the event end clears it and
        // that it did not simply expire.
        Harness.feed(-84, (byte) 0, (byte) 8, (byte) 1, (byte) 60, (short) 3, (byte) 0, (short) 1, (short) 5);
        Harness.feed(-96);                        // event end
        assertTrue(Battle.statuses.isEmpty());
    }

    @Test
    public void dataAndImagesDownloadedAndCached() throws Exception {   // J20
        Harness.waitFor("the data download", () -> GameDataStore.pendingWrites == 0 && GameDataStore.getRecord(0) != null, 10000);
        assertNotNull(GameDataStore.getRecord(0).image);
        assertTrue(GameDataStore.tiles.length > 0 && GameDataStore.objects.length > 0 && GameDataStore.items.size() > 0);
        // an image on demand: requested once, kept while in use
        ImageData e = GameDataStore.getPrimaryEntry((short) 41);
        // -1 means the image has been requested and not yet loaded; it becomes 0 or more once
        // loaded.
        assertEquals(-1, e.loadState);
        Harness.waitFor("the image", () -> GameDataStore.getPrimaryEntry((short) 41).loadState >= 0, 10000);
        assertNotNull(GameDataStore.getPrimaryEntry((short) 41).image);
        // the next start: under the blank (hidden) record names nothing was stored, so every record and
        // table is fetched again and the images are built anew
        Sprite2 before = GameDataStore.getRecord(0);
        // Identity comparison: the second download must replace the record objects, not reuse the
        // ones from the first.
        Dispatcher.getInstance().requestSync();
        Harness.waitFor("the second download", () -> GameDataStore.getRecord(0) != before && GameDataStore.pendingWrites == 0, 10000);
        assertNotNull(GameDataStore.getRecord(0).image);
    }

    // a patch record (its frame names a base record) is laid over a copy: the base keeps its own image
    @Test
    public void patchRecordLeavesItsBaseAlone() throws Exception {   // J20
        Harness.waitFor("the data download", () -> GameDataStore.pendingWrites == 0, 10000);
        byte[] patch = png(10, 10), base = png(72, 24);
        Vector v = new Vector();
        // Record 91 is listed before 90, and the patch (frame naming base 90) is fed before the
        // base itself.
        for (int id = 91; id >= 90; id--) {
            Sprite2 r = new Sprite2();
            r.x = (short) id;
            v.addElement(r);
        }
        Field f = GameDataStore.class.getDeclaredField("records");
        f.setAccessible(true);
        f.set(null, v);
        // One pending write for each of the two -13 packets fed below.
        GameDataStore.pendingWrites = 2;
        Harness.feed(-13, (short) 91, (short) 1, (short) 90, patch.length, patch);
        Harness.feed(-13, (short) 90, (short) 1, (short) -1, base.length, base);
        // The 10x10 patch must not shrink the base: record 90 keeps its own 72-pixel-wide image.
        assertEquals(72, GameDataStore.getRecord(90).image.getWidth());
    }

    static byte[] png(int w, int h) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", o);
        return o.toByteArray();
    }

    @Test
    public void roomEditorPlacesAndRemoves() throws Exception {   // J46 (issue 10): the room's data side
        MapView v = MapView.getInstance();
        StringUtil.sendText("/21");       // the house map opens the room
        Harness.waitFor("the room", () -> GameCanvas.currentScreen == v, 10000);
        settle();
        assertEquals(20, ActorRegistry.width);
        int n = v.objects.size();
        Harness.key(RIGHT);
        Harness.key(DOWN);                // cursor on cell (1, 1)
        Harness.key('0');                 // the catalogue; fire takes its first entry
        Harness.key(FIRE);
        Harness.waitForDialog("Placed.");
        Harness.waitFor("the room again", () -> v.objects.size() == n + 1, 10000);
        ItemObject o = (ItemObject) v.objects.elementAt(n);
        // Room objects sit at the cell's corner with no half-cell offset: cell (1, 1) gives 24,
        // 24, and cell 2 gives 48.
        assertEquals(24, o.x);
        assertEquals(24, o.y);
        Harness.key(FIRE);                // closes the message
        Harness.key(FIRE);                // picks the object
        Harness.key(RIGHT);
        Harness.key(FIRE);                // asks to move it to cell (2, 1); yes
        Harness.key(FIRE);
        Harness.waitForDialog("Moved.");
        Harness.waitFor("it moved", () -> ((ItemObject) v.objects.elementAt(n)).x == 48, 10000);
        Harness.key(FIRE);
        Harness.key(FIRE);                // picks it again
        Harness.key('*');                 // and takes it away
        Harness.waitFor("it gone", () -> v.objects.size() == n, 10000);
        StringUtil.sendText("/13");
        Harness.waitFor("the map", () -> GameCanvas.currentScreen == Battle.getInstance() && Battle.mapId == 13, 10000);
        settle();
    }

    static byte[] bytes(Object... f) throws IOException {
        return Peer.payload(f);
    }

    @Test
    public void dataParsers() throws Exception {
        // tiles: indexed by id; a negative id is a broken table
        Region[] t = (Region[]) call(GameDataStore.class, "parseTiles",
                bytes((short) 2, (short) 3, (short) 1, (byte) 10, (byte) 20, (byte) 8, (byte) 9,
                        (short) 0, (short) 1, (byte) 0, (byte) 0, (byte) 4, (byte) 4));
        // The array is sized by the highest id plus one (ids 3 and 0 give 4), and ids that were
        // not sent stay null.
        assertEquals(4, t.length);
        assertNull(t[1]);
        assertEquals(10, t[3].srcX);
        assertEquals(9, t[3].srcH);
        try {
            // A negative tile id makes the whole table fail rather than being skipped.
            call(GameDataStore.class, "parseTiles", bytes((short) 1, (short) -1, (short) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 1));
            fail();
        } catch (IOException expected) {
        }
        // entries: cost in thousands, 32767 = none; the cells it stands on
        Vector v = (Vector) call(GameDataStore.class, "parseEntries", bytes((short) 2,
                (short) 1, "a", "", (short) 5, (short) 6, (byte) 1, (byte) 2, (short) 3, (short) 7, (byte) 0, (byte) 1, (byte) 4, (byte) 5,
                (short) 2, "b", "", (short) 5, (short) 6, (byte) 1, (byte) 2, (short) 32767, (short) 7, (byte) 0, (byte) 0));
        // A cost of 3 is read as 3000; 32767 becomes -1.
        assertEquals(3000, ((Entity) v.elementAt(0)).cost);
        assertEquals(4, ((Point3D) ((Entity) v.elementAt(0)).items.elementAt(0)).x);
        assertEquals(-1, ((Entity) v.elementAt(1)).cost);
        // objects: parent -2 a plain sprite, -1 an animated one with 15 parts, else a child of that parent
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.write(bytes((short) 2, (short) 0, 0, (short) 0, (short) -1, "tree", (byte) 1, (byte) 2, (byte) 3, (byte) 4, (short) 5));
        for (int i = 0; i < 15; i++) d.write(bytes((short) i, (byte) 1, (byte) 2));
        d.write(bytes((short) 1, 0, (short) 0, (short) 0, (short) 77));
        Vector o = GameDataStore.parseObjectList(b.toByteArray(), false);
        assertEquals("tree", ((AnimatedSprite) o.elementAt(0)).label);
        // Part i of the animated sprite keeps image id i, so the fifteenth part (index 14) holds
        // 14.
        assertEquals(14, ((AnimatedSprite) o.elementAt(0)).frameImages[14]);
        assertEquals(77, ((ItemSprite) o.elementAt(1)).itemId);
        try {
            // A negative leading count makes the whole list fail.
            GameDataStore.parseObjectList(bytes((short) -3, 0, (short) 0, (short) -2), true);
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void imageParsersAndCacheRules() throws Exception {
        // an image that does not decode is a blank placeholder, never null
        Harness.feed(-80, (short) 3001, (short) 3, new byte[] {1, 2, 3});
        // Three bytes that are not an image still give a 1-pixel-wide placeholder.
        assertEquals(1, GameDataStore.getPrimaryEntry((short) 3001).image.getWidth());
        // animation definition: regions, frames of parts, the sequence
        Harness.feed(-84, (byte) 1, (byte) 9, (short) 0, (byte) 1, (byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4,
                (byte) 1, (byte) 1, (byte) -5, (byte) 6, (byte) 0, (byte) 2, (byte) 0, (byte) 0);
        Animation a = GameDataStore.findStatus((short) 9);
        assertEquals(3, a.regions[0].width);
        assertEquals(-5, a.frames[0].offsetsX[0]);
        assertEquals(2, a.sequence.length);
        // eviction: only past 50 entries, only stale loaded ones; loading ones stay
        GameDataStore.primaryCache.clear();
        for (int i = 0; i < 51; i++) {
            ImageData e = new ImageData();
            // Entry 0 is still loading (-1), entry 1 is loaded but stale (0), and the rest are
            // stamped with the current time in seconds.
            e.loadState = i == 0 ? -1 : i == 1 ? 0 : (int) (System.currentTimeMillis() / 1000);
            GameDataStore.primaryCache.put(String.valueOf(i), e);
        }
        GameDataStore.evictStaleEntries();
        // 51 entries drop to 50 by evicting only the stale loaded entry "1"; the loading entry
        // stays.
        assertEquals(50, GameDataStore.primaryCache.size());
        assertNull(GameDataStore.primaryCache.get("1"));
        GameDataStore.primaryCache.remove("2");
        GameDataStore.primaryCache.put("1", new ImageData(javax.microedition.lcdui.Image.createImage(1, 1)));
        // At exactly 50 entries nothing is evicted, not even a stale one.
        GameDataStore.evictStaleEntries();                 // 50: even the stale one stays
        assertNotNull(GameDataStore.primaryCache.get("1"));
        GameDataStore.primaryCache.clear();
    }
}
