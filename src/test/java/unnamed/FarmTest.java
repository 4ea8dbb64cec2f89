package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import a.GameMidlet;

// Issue 8: the farm (J49-J62) in a run against the stand-in: log in, travel to the farm map, the jobs, leave.
// Crops grow 600x faster on the stand-in (a carrot, one hour, ripens in 6 s). What the server keeps is read
// back by a second player (Peer) asking for the farmer's farm (61).
public class FarmTest {
    /**
     * Key codes as the phone reports them; tests press them through the harness, never through the
     * farm directly.
     */
    static final int FIRE = -5, SOFT_LEFT = -6, DOWN = -2, RIGHT = -4;
    static int me;
    static Peer friend;

    @BeforeClass
    public static void start() throws Exception {
        // Set before any login, so the faster growth is in place for every farm this class loads.
        System.setProperty("standin.farmSpeed", "600");
        Harness.login("farmer", "secret");
        me = GameMidlet.player.id;
        friend = new Peer();
        friend.login("neighbour", "secret");
    }

    // The server's own answer: the shown farm loaded again (what the farm's 300-s timer does).
    static void reload() throws Exception {
        // Kept by reference: the wait below counts a new Vector, not new contents, as the reload.
        Vector old = FarmScreen.plots;
        fs().setRefresh(FarmScreen.ownerId, true);
        // pendingLoads must also reach 0, or a test could read plots before the rest of the farm
        // has arrived.
        Harness.waitFor("the farm loaded again", () -> FarmScreen.plots != old && GameData.pendingLoads == 0, 10000);
        Harness.frames(3);
    }

    static void plough(int i) throws Exception {
        Plot p = standAt(i);
        // Only 35 (empty, unploughed) gets the hoe; a plot already at 34 is left as it is, so
        // plough can be called twice.
        if (p.tileCode == 35) {
            Harness.key(FIRE);                     // an empty plot: the hoe
            Harness.waitFor("plot " + i + " ploughed", () -> p.tileCode == 34 && FarmScreen.mode == -1, 5000);
        }
    }

    // FIRE on a ploughed plot lists the seeds (a popup menu: licensed); FIRE again plants the first (carrot).
    static Plot plant(int i) throws Exception {
        plough(i);
        Plot p = plot(i);
        // The licence entry must be in place before FIRE, as the seed list is a popup menu.
        licensed();
        Harness.key(FIRE);
        assertTrue(GameCanvas.current == PopupMenu.getInstance());
        Harness.key(FIRE);
        Harness.waitFor("a carrot on plot " + i, () -> p.itemId == 1, 5000);
        // Cleared again so no later step sees a licence it did not set itself.
        GameMidlet.cache = null;
        return p;
    }

    // Plants the plots, waits until they are ripe (6 s on the stand-in) and loads the farm until the client sees it.
    static void ripe(int... plots) throws Exception {
        for (int i : plots) plant(i);
        waitRipe(plots);
    }

    static void waitRipe(int... plots) throws Exception {
        Harness.waitFor("ripe crops", () -> {
            // One reload per poll, at most about one a second, so 15 s allows about 15 loads;
            // stage 5 is ripe.
            Thread.sleep(1000);
            reload();
            for (int i : plots) if (plot(i).stage != 5) return false;
            return true;
        }, 15000);
    }

    static int held(Vector v, int id) {
        ItemData d = ItemData.find(v, (short) id);
        // An item missing from the list counts as 0 held.
        return d == null ? 0 : d.count;
    }

    // Picks the row of the shown popup menu whose command code is value (arrows, then FIRE).
    static void pick(int value) throws Exception {
        assertTrue(GameCanvas.current == PopupMenu.getInstance());
        Vector items = (Vector) field(PopupMenu.getInstance(), "items");
        int row = 0;
        while (((MenuItem) items.elementAt(row)).value != value) row++;
        // The DOWN count assumes the menu opens on its first row.
        for (int k = 0; k < row; k++) Harness.key(DOWN);
        Harness.key(FIRE);
    }

    // A tap at (x, y) on the screen, as the phone gives it.
    static void tap(int x, int y) throws Exception {
        GameCanvas.canvas.pointerPressed(x, y);
        // Press and release each get their own frames, so the screen handles them as two separate
        // events.
        Harness.frames(2);
        GameCanvas.canvas.pointerReleased(x, y);
        Harness.frames(2);
    }

    // Holds the view where it is, so that a tap's screen point stays on its cell.
    static Camera still() {
        Camera c = Camera.getInstance();
        // Target set to the current position, so the camera does not move between working out a
        // tap point and the tap.
        Camera.locked = true;
        c.targetX = c.x;
        c.targetY = c.y;
        return c;
    }

    static void waitDialog() throws Exception {
        Harness.waitFor("a message box", () -> GameCanvas.dialog instanceof ModalDialog && ModalDialog.visible, 5000);
    }

    static void harvest(int i) throws Exception {
        standAt(i);
        Harness.key(FIRE);
        // Stage 6 is the harvested plot.
        Harness.waitFor("plot " + i + " harvested", () -> plot(i).stage == 6, 5000);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class; a field declared in a superclass
        // is not found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // In the shop (openShop): the cell of that id on tab tab, FIRE, then the gold button of the buy dialog.
    static void buy(int tab, int id) throws Exception {
        fs().openShop();
        DialogManager dm = DialogManager.getInstance();
        dm.selectTab(tab);
        Vector cells = ((Vector[]) field(dm, "tabItems"))[tab];
        int k = 0;
        while (((MenuItem) cells.elementAt(k)).extra != id) k++;
        // The cursor is set directly on cell k instead of being moved there with keys.
        dm.setState(k, false);                     // the cursor on the cell
        Harness.key(FIRE);
        Harness.waitFor("the buy dialog", () -> GameCanvas.dialog instanceof ModalDialog, 3000);
        Harness.key(FIRE);                         // pay in gold
        // Closing the shop returns to the farm, so the next step starts from the farm's keys.
        dm.close();
    }

    @Before
    public void onOwnFarm() throws Exception {
        // Each test starts with no licence and no open dialog, whatever the last test left behind.
        GameMidlet.cache = null;
        GameCanvas.closeDialogs();
        if (GameCanvas.currentScreen != FarmScreen.instance || FarmScreen.ownerId != me) {
            // With a farm screen already present on map 24 or 53, loading the own farm is enough;
            // otherwise the player first has to finish arriving, then travels.
            if (FarmScreen.instance != null && (ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53)) {
                FarmScreen.instance.setRefresh(me, true);
            } else {
                Harness.waitFor("the arrival in the world", () -> !MovingPlatform.active, 10000);
                StringUtil.sendText("/24");   // the chat line's travel command: to the farm map
            }
            waitFarm(me);
        }
        fs().onMenuSelect(8, -1);   // no care round running
    }

    static FarmScreen fs() {
        return FarmScreen.getInstance();
    }

    static void waitFarm(int owner) throws Exception {
        // All must hold at once: the farm screen shown, owned by owner, plots loaded, on map 24,
        // nothing still loading and the platform stopped.
        Harness.waitFor("the farm of " + owner, () -> GameCanvas.currentScreen == FarmScreen.instance && FarmScreen.ownerId == owner
                && FarmScreen.plots != null && ActorRegistry.mapId == 24 && GameData.pendingLoads == 0 && !MovingPlatform.active, 20000);
        if (GameCanvas.activeDialog != null) {
            Dialog.dismiss(GameCanvas.activeDialog);   // the world's guide, opened when the player arrived there
        }
        Harness.frames(3);
    }

    static Plot plot(int i) {
        return (Plot) FarmScreen.plots.elementAt(i);
    }

    // The player walks up to plot i (standing left of it, facing it): the cursor is on the plot.
    static Plot standAt(int i) throws Exception {
        Plot p = plot(i);
        Actor w = GameMidlet.player;
        // Cells are 24 px: cellX 3, cellY 2 put the player at (61, 60), 11 px left of the cell and
        // on its middle row.
        w.x = w.targetX = p.cellX * 24 - 11;
        w.y = w.targetY = p.cellY * 24 + 12;
        w.facing = 0;
        // A leftover path would walk the player off the set position.
        if (w.path != null) {
            w.path.removeAllElements();
        }
        // The player must also have stopped and the farm must offer a centre command before FIRE
        // means anything.
        Harness.waitFor("the cursor on plot " + i, () -> FarmScreen.cursor.x == p.cellX && FarmScreen.cursor.y == p.cellY
                && fs().centerCommand != null && w.x == w.targetX && w.y == w.targetY, 3000);
        return p;
    }

    // The licence reply the popup menus check (its "c" entry), as the handshake would have filled it.
    static void licensed() {
        Hashtable h = new Hashtable();
        h.put("c", "1");
        GameMidlet.cache = h;
    }

    static int seeds(int id) {
        ItemData d = ItemData.find(FarmScreen.getSeeds(), (short) id);
        return d == null ? 0 : d.count;
    }

    // The farmer's farm as the server keeps it: {gold, seed of plot 0..n-1}, plus its item lists.
    static final class Kept {
        int gold;
        int[] seed, flags, fullness = new int[0], products = new int[0];
        Hashtable inv = new Hashtable(), pending = new Hashtable(), goods = new Hashtable();
    }

    static Kept kept() throws Exception {
        friend.clear();
        friend.send(61, me);
        DataInputStream d = friend.waitFor(61);
        Kept k = new Kept();
        // Fields are read in reply order; skipped ones must still be read at their width, or every
        // later field shifts.
        d.readInt(); d.readByte(); d.readByte(); d.readShort(); d.readInt();
        k.gold = d.readInt(); d.readInt(); d.readInt();
        // Counts are signed bytes: over 127 they read negative and the array allocation throws.
        int n = d.readByte();
        k.seed = new int[n];
        k.flags = new int[n];
        // Each plot takes 10 bytes; only its seed (-1 for none) and its flags are kept.
        for (int i = 0; i < n; i++) {
            d.readShort(); d.readByte();
            k.seed[i] = d.readByte();
            d.readInt(); d.readByte();
            k.flags[i] = d.readByte();
        }
        n = d.readByte();
        k.fullness = new int[n];
        k.products = new int[n];
        // Each animal takes 9 bytes; fullness and product are kept.
        for (int i = 0; i < n; i++) {
            d.readByte(); d.readByte(); d.readInt();
            k.fullness[i] = d.readByte();
            d.readBoolean();
            k.products[i] = d.readShort();
        }
        // Four id/count lists in reply order; the third is read only to stay in step and is then
        // dropped.
        Hashtable[] lists = {k.inv, k.pending, new Hashtable(), k.goods};
        for (Hashtable h : lists) {
            // The count comes first; ids are cast to int so keys are Integer and a later get(1),
            // which boxes to Integer, finds them.
            for (int i = d.readShort(); i > 0; i--) h.put((int) d.readShort(), (int) d.readShort());
        }
        return k;
    }

    @Test
    public void fromTheWorldToTheFarmAndBackToTheWorld() throws Exception {   // travel in, J61 leave
        // A new farm has at least 12 plots.
        assertTrue(FarmScreen.plots.size() >= 12);
        assertEquals(me, FarmScreen.ownerId);
        assertTrue(seeds(1) > 0);
        assertTrue(ActorRegistry.objects.contains(plot(1)));
        Harness.key(SOFT_LEFT);                    // Menu: care, plant all, harvest all, close
        pick(20);                                  // close: back to the world page
        Harness.waitFor("the world", () -> GameCanvas.currentScreen instanceof Battle, 5000);
        onOwnFarm();
        FarmScreen.openPauseMenu();                // the leave prompt
        waitDialog();
        Harness.key(FIRE);                         // yes: off the farm, to the farm lobby (map 25)
        Harness.waitFor("map 25", () -> GameCanvas.currentScreen instanceof Battle && ActorRegistry.mapId == 25, 10000);
        assertNotSame(FallbackHandlers.instance, PacketHandler.getInstance().fallbackHandler);
    }

    @Test
    public void fireOnAnEmptyPlotPloughsThenPlantsASeed() throws Exception {   // J49 plant
        int before = seeds(1);
        Plot p = standAt(2);
        assertEquals(35, p.tileCode);              // empty, not ploughed: FIRE ploughs
        plant(2);
        assertEquals(37, p.tileCode);
        assertEquals(before - 1, seeds(1));
        Kept k = kept();
        // The server holds the carrot on plot 2 and one seed fewer than before.
        assertEquals(1, k.seed[2]);
        assertEquals(before - 1, k.inv.get(1));
        standAt(2);                                // a second seed there: the server keeps the first
        // Sent straight as a packet, so the refusal comes from the server, not from a client menu.
        ItemPackets.getInstance().plant(me, 2, 2);
        Harness.waitForDialog("grows there");
        assertEquals(1, p.itemId);
        assertEquals(before - 1, seeds(1));
    }

    @Test
    public void ripeCropIsHarvestedIntoTheWarehouse() throws Exception {   // J50 harvest
        Plot p = plant(6);
        // Ripe only on the client; the server still refuses and the carrot stays.
        p.stage = 5;                               // the client clock ahead of the server's: refused
        Harness.key(FIRE);
        Harness.waitForDialog("Not ripe");
        assertEquals(1, p.itemId);
        GameCanvas.closeDialogs();
        waitRipe(6);
        // pending may have no carrot entry yet; that counts as 0.
        int before = held(FarmScreen.harvest, 1), kept = kept().pending.containsKey(1) ? (Integer) kept().pending.get(1) : 0;
        standAt(6);
        Harness.key(FIRE);
        // One carrot plot harvests 3 carrots; two plots give 6 (see harvest all).
        Harness.waitFor("the carrots in the warehouse", () -> held(FarmScreen.harvest, 1) == before + 3, 5000);
        assertEquals(6, plot(6).stage);
        assertEquals(kept + 3, kept().pending.get(1));
        // After harvest the server's plot holds no seed (-1).
        assertEquals(-1, kept().seed[6]);
    }

    @Test
    public void plantedPlotIsClearedAfterTheQuestion() throws Exception {   // J51 clear
        Plot p = plant(7);
        licensed();
        Harness.key(FIRE);                         // the plot menu: info, clear, tools
        pick(0);                                   // clear (its code is 0)
        waitDialog();
        Harness.key(FIRE);                         // yes: the hoe clears it
        Harness.waitFor("the plot cleared", () -> p.itemId == -1 && p.tileCode == 34, 5000);
        // The server is polled, as its clearing can arrive after the client's.
        Harness.waitFor("the server's plot cleared", () -> kept().seed[7] == -1, 5000);
    }

    @Test
    public void fertiliserAndWaterCareForAPlot() throws Exception {   // J52 plot care
        buy(1, 114);                               // water from the shop
        plant(9);
        // Only the server's reply marks the plot dry and hungry; 36 is hungry soil, 37 cared soil.
        reload();                                  // the server's word: plot 9 is dry and hungry
        Plot p = plot(9);
        assertTrue(p.thirsty && p.hungry);
        assertEquals(36, p.tileCode);
        standAt(9);
        Harness.key(FIRE);                         // the fertiliser, then the water tool
        Harness.waitFor("the plot cared for", () -> !p.thirsty && !p.hungry && FarmScreen.mode == -1, 8000);
        assertEquals(37, p.tileCode);
        // Flags 0 once the plot is cared for.
        Harness.waitFor("the server's plot cared for", () -> kept().flags[9] == 0, 5000);
    }

    @Test
    public void expandGivesFourMorePlots() throws Exception {   // J53
        int n = FarmScreen.plots.size(), gold = kept().gold;
        standAt(0);
        licensed();
        Harness.key(FIRE);                         // the first plot offers the expansion
        pick(11);
        Harness.waitFor("more plots", () -> FarmScreen.plots != null && FarmScreen.plots.size() == n + 4, 10000);
        // An expansion costs 500 gold and adds four plots on both sides.
        assertEquals(gold - 500, kept().gold);
        assertEquals(n + 4, kept().seed.length);
    }

    @Test
    public void tapOnTheExpansionCellKeepsTheFarmAnswering() throws Exception {   // J53 by touch
        Actor w = GameMidlet.player;
        w.targetX = w.x;
        w.y = w.targetY = 60;                      // above the plots: facing none
        if (w.path != null) {
            w.path.removeAllElements();
        }
        Camera c = still();
        int n = FarmScreen.plots.size();
        // Twelve plots to a block, four rows of three columns: with n = 16, blocks[1], column 16 %
        // 12 / 4 = 1, row 16 % 4 = 0.
        Point3D b = fs().blocks[n / 12];           // the cell after the last plot: the expansion's
        // +12 aims at the cell's centre; the camera offset turns map pixels into screen pixels.
        tap((b.x + n % 12 / 4) * 24 + 12 - c.x, (b.y + n % 4) * 24 + 12 - c.y);
        Harness.key(SOFT_LEFT);                    // the farm still takes keys: its menu
        assertTrue(GameCanvas.current == PopupMenu.getInstance());
    }

    @Test
    public void animalIsBoughtFedCollectedAndSold() throws Exception {   // J54, J55 care round, J58 animals
        int animals = FarmScreen.animals.size();
        buy(0, 50);                                // a cow
        Harness.waitFor("the cow on the farm", () -> FarmScreen.animals.size() == animals + 1, 5000);
        Animal cow = (Animal) FarmScreen.animals.lastElement();
        assertTrue(cow instanceof BarnAnimal);
        buy(1, 121);                               // its feed
        // Reloads once a second until the server reports fullness under 50.
        Harness.waitFor("a hungry cow", () -> { Thread.sleep(1000); reload(); return cow.fullness < 50; }, 15000);
        Harness.key(SOFT_LEFT);
        pick(10);                                  // care for the animals: the cow wants feed
        assertSame(Strings.feedLabel, fs().centerCommand.label);
        Harness.key(FIRE);
        // The cow was bought last, so it is the server's last animal; over 90 counts as fed.
        Harness.waitFor("the cow fed", () -> kept().fullness[kept().fullness.length - 1] > 90, 5000);
        GameCanvas.closeDialogs();
        fs().onMenuSelect(8, -1);
        Harness.waitFor("milk", () -> { Thread.sleep(1000); reload(); return cow.productReady[0]; }, 20000);
        int milk = held(FarmScreen.harvest, 50);
        Harness.key(SOFT_LEFT);
        pick(10);
        assertSame(Strings.collectLabel, fs().centerCommand.label);
        Harness.key(FIRE);
        Harness.waitFor("the milk collected", () -> held(FarmScreen.harvest, 50) > milk, 5000);
        GameCanvas.closeDialogs();
        fs().onMenuSelect(8, -1);
        int gold = kept().gold;
        Actor w = GameMidlet.player;
        Harness.waitFor("the cow chosen", () -> {
            // Set again on every poll, in case the player has moved away before the cow is chosen.
            w.x = w.targetX = cow.x;
            w.y = w.targetY = cow.y;
            return ActorRegistry.selected == cow && fs().centerCommand != null && fs().centerCommand.value == 2;
        }, 5000);
        licensed();
        Harness.key(FIRE);                         // the animal's menu
        pick(2);                                   // sell
        Harness.waitForDialog("Sell the Cow");
        Harness.key(FIRE);
        Harness.waitFor("the cow sold", () -> !FarmScreen.animals.contains(cow), 5000);
        assertEquals(gold + 200, kept().gold);
        // The sale's 200 gold shows in the client's stats[0] as well as on the server.
        assertEquals(gold + 200, GameMidlet.player.stats[0]);
    }

    @Test
    public void harvestAllWalksToTheChosenPlots() throws Exception {   // J55 harvest all
        ripe(10, 11);
        int before = held(FarmScreen.harvest, 1);
        Harness.key(SOFT_LEFT);
        pick(9);                                   // harvest all: choose plots with the arrows and FIRE
        Harness.key(RIGHT);
        Harness.key(RIGHT);
        Harness.key(DOWN);
        Harness.key(DOWN);
        Harness.key(FIRE);                         // plot 10
        Harness.key(DOWN);
        Harness.key(FIRE);                         // plot 11
        Harness.waitFor("both harvested", () -> plot(10).stage == 6 && plot(11).stage == 6, 20000);
        // Two carrot plots, 3 each.
        assertEquals(before + 6, held(FarmScreen.harvest, 1));
        Harness.key(SOFT_LEFT);                    // cancel the choice
        assertEquals(-1, FarmScreen.selected);
    }

    @Test
    public void plantAllByTouchOnADoubleSizeScreenWalksToThePlot() throws Exception {   // J55 plant all
        Plot p = plot(5);
        fs().onSubAction(7, 0);                    // plant all, the first seed (its menu row)
        // At factor 2 a 24-px cell is 48 screen pixels; the finally puts 1 back even if the tap
        // fails.
        Scale.setFactor(2);                        // double-size graphics: taps come in screen pixels
        try {
            Camera c = still();
            tap(p.cellX * 48 + 24 - c.x, p.cellY * 48 + 24 - c.y);
        } finally {
            Scale.setFactor(1);
        }
        // The walk target is a whole cell left of the plot, on its middle row.
        assertEquals(p.cellX * 24 - 24, ActorRegistry.walkTarget.x);
        assertEquals(p.cellY * 24 + 12, ActorRegistry.walkTarget.y);
        Harness.waitFor("a seed on plot 5", () -> p.itemId != -1, 15000);
        Harness.key(SOFT_LEFT);                    // cancel the choice
    }

    @Test
    public void rankingMenuListsTheFarmers() throws Exception {   // J56 farm menu
        licensed();
        fs().onMenuAction(16);
        Harness.waitFor("the ranking", () -> GameCanvas.current == PopupMenu.getInstance(), 5000);
        String rows = "";
        for (Object o : (Vector) field(PopupMenu.getInstance(), "items")) rows += ((MenuItem) o).label;
        assertTrue(rows, rows.contains("farmer") && rows.contains("neighbour"));
    }

    @Test
    public void questIsDeliveredWhenTheCropsAreThere() throws Exception {   // J57
        fs().openQuestMenu();                     // opens on the current quest's timer tab
        Harness.key('1');                          // the tab of all quests
        DialogManager.getInstance().setState(1, false);   // quest 2 wants cabbages: none yet
        Harness.key(FIRE);
        Harness.waitForDialog(Strings.questHint);
        GameCanvas.closeDialogs();
        DialogManager.getInstance().close();
        if (held(FarmScreen.harvest, 1) < 4) {
            ripe(3, 4);
            harvest(3);
            harvest(4);
        }
        int gold = kept().gold, carrots = held(FarmScreen.harvest, 1);
        fs().openQuestMenu();
        Harness.key('1');
        DialogManager.getInstance().setState(0, false);   // quest 1: four carrots
        Harness.key(FIRE);
        // Delivery moves the quest on to 2 and starts its cooldown.
        Harness.waitFor("the quest delivered", () -> FarmScreen.questId == 2 && FarmScreen.cooldown > 0, 5000);
        DialogManager.getInstance().close();
        Kept k = kept();
        assertEquals(gold + 50, k.gold);
        // Quest 1 takes four carrots and pays 50 gold.
        assertEquals(carrots - 4, k.pending.containsKey(1) ? k.pending.get(1) : 0);
    }

    @Test
    public void questListStaysTheSameWhenTheFarmLoadsAgain() throws Exception {   // J57
        reload();
        int n = GameData.quests.size();
        reload();                                  // the game data comes again with the farm
        assertEquals(n, GameData.quests.size());
    }

    @Test
    public void seedIsBoughtInTheShop() throws Exception {   // J58
        int n = seeds(1), gold = kept().gold;
        buy(0, 1);
        Harness.waitFor("one more seed", () -> seeds(1) == n + 1, 5000);
        assertEquals(gold - 10, kept().gold);
        assertEquals(n + 1, kept().inv.get(1));
    }

    @Test
    public void warehouseSellsTheHarvest() throws Exception {   // J59
        ripe(8);
        harvest(8);
        int n = held(FarmScreen.harvest, 1), gold = kept().gold;
        fs().openSellMenu();
        DialogManager.getInstance().setState(FarmScreen.harvest.indexOf(ItemData.find(FarmScreen.harvest, (short) 1)), false);
        Harness.key(FIRE);
        // 10 gold a carrot: 6 carrots show "60".
        Harness.waitForDialog(String.valueOf(n * 10));
        assertEquals(0, held(FarmScreen.harvest, 1));
        assertEquals(gold + n * 10, kept().gold);
        assertFalse(kept().pending.containsKey(1));
        DialogManager.getInstance().close();
    }

    @Test
    public void yesToTheFarmsQuestionReloadsTheFarm() throws Exception {   // J60
        Vector old = FarmScreen.plots;
        FarmScreen.showDialog("Let the neighbours help?");
        waitDialog();
        Harness.key(FIRE);                         // yes: answer 70, then the farm again
        Harness.waitFor("the farm loaded again", () -> FarmScreen.plots != old, 5000);
        assertNull(GameCanvas.dialog);
    }

    @Test
    public void friendsFarmIsVisitedFromTheServersIconMenu() throws Exception {   // J62, J54 visit
        fs().onMenuAction(15);                     // the friends: the players' list
        Harness.waitFor("the friends", () -> GameCanvas.currentScreen instanceof ItemListScreen, 5000);
        Harness.key(-7);                           // back to the farm
        licensed();
        fs().onMenuAction(1);                      // the farms one can visit (-105)
        Harness.waitFor("the icon menu", () -> GameCanvas.current == PopupMenu.getInstance(), 5000);
        Vector rows = (Vector) field(PopupMenu.getInstance(), "items");
        int row = 0;
        while (!((MenuItem) rows.elementAt(row)).label.equals("neighbour")) row++;
        for (int k = 0; k < row; k++) Harness.key(DOWN);
        Harness.key(FIRE);
        waitFarm(friend.id);
        assertEquals("neighbour", field(fs(), "title"));
        // The neighbour's farm has 12 plots and nothing planted on plot 2.
        assertEquals(12, FarmScreen.plots.size());
        assertEquals(-1, plot(2).itemId);
    }

    @Test
    public void farmReplyParserPlotRulesAndGrowthTimer() throws Exception {
        byte one = 1, none = -1;
        short s0 = 0;
        // Five plots are sent, with indices 0, 2, 3, 4, 5; each is index, byte, seed, minutes,
        // quality, flags. Flags 3 reads as dry with pests, 4 as hungry.
        Harness.feed(61, me, (byte) 0, (byte) 0, (short) 1, 0, 0, 0, 0, (byte) 5,
                s0, one, none, 0, (byte) 100, (byte) 0,                 // empty
                (short) 2, one, one, 36, (byte) 70, (byte) 3,           // carrot, 36 of 60 min, dry, pests
                (short) 3, one, (byte) 2, 30, (byte) 100, (byte) 4,     // cabbage, hungry
                (short) 4, one, one, 60 * 26, (byte) 100, (byte) 0,     // carrot past its 24 h: dead
                (short) 5, one, (byte) 4, 6000, (byte) 100, (byte) 0,   // pumpkin never dies: ripe
                (byte) 0, (short) 2, (short) 1, (short) 3, (short) 100, (short) 2, (short) 1, (short) 2, (short) 4,
                s0, (short) 1, (short) 50, (short) 1, (byte) 24, false);
        try {
            parsed();
        } finally {
            // The real farm is loaded again even when an assertion fails, so no later test sees
            // this reply.
            reload();
        }
    }

    static void parsed() throws Exception {
        assertEquals(6, FarmScreen.plots.size());  // plot 1 was not sent: an empty one
        assertEquals(-1, plot(1).itemId);
        assertEquals(35, plot(1).tileCode);
        Plot p = plot(2);
        // 36 of a carrot's 60 minutes is 3/5 of its growing time, so stage 3.
        assertEquals(3, p.stage);                  // a stage is a fifth of the growing time
        assertTrue(p.thirsty && p.hasPests && !p.hungry);
        assertEquals(70, p.quality);
        assertEquals(37, p.tileCode);
        assertEquals(1, plot(3).stage);
        assertEquals(36, plot(3).tileCode);        // hungry soil
        assertEquals(6, plot(4).stage);
        assertEquals(5, plot(5).stage);
        assertEquals(3, seeds(1));                 // seeds, tools, harvest and goods apart
        assertEquals(2, held(FarmScreen.supplies, 100));
        assertEquals(4, held(FarmScreen.harvest, 2));
        assertEquals(1, held(FarmScreen.goods, 50));
        p.elapsedTicks = 3600 - 2;                 // two seconds before the hour a carrot needs
        Harness.waitFor("the carrot ripe by the clock", () -> p.stage == 5, 5000);
        // Only plot 2's clock was moved; plot 3 stays at stage 1.
        assertEquals(1, plot(3).stage);
    }
}





