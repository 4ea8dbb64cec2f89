/*
 * Shows one room as a grid of cells and lets the player pick, move, remove or add furniture with a
 * cell cursor. Packet -65 goes through load, which stores the cells, furniture and visitors and
 * mirrors them into ActorRegistry, whose width, tiles and object list every cell test and the
 * painter read. Cells are 24 units square, so an object's cell is its x and y divided by 24. The
 * static busy and menuVisible flags stop the fire, * and 0 keys from acting while a confirmation
 * menu is open; closeAll, resetMap and a refused move in isBlocked clear them.
 */
package unnamed;


import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The home/room screen: a background, the furniture (ItemObject) placed on its cells, the visitors, a cell cursor.
// TaskAction, MapExportAction, MapInitAction, GameResetAction, StateRefreshAction and RefreshTask act on it.
public final class MapView extends BaseScreen {
    // the room's owner/session: name and code
    public static final class Session {
        /**
         * Set nowhere in this class; load passes the name on to MapInitAction.
         */
        public String name;
        public String code;
    }

    private static MapView instance;
    public static boolean busy;
    public static boolean menuVisible;
    /**
     * ready and selected are only cleared or kept here: closeAll resets selected to null and
     * nothing in this class reads ready.
     */
    public static boolean ready;
    public static boolean dirty;
    /**
     * Written by prepare with the sprite id read from the cached background record.
     */
    public static short activeId = -1;
    public static Object selected;
    // record of the cached background (short sprite version, short sprite id, png) that ServerMessageHandler
    // writes for -73: its name is hidden (blank), so nothing is stored or read back
    public static String recordName = "";

    public Vector objects = new Vector();
    public Vector actors = new Vector();
    public Vector markers = new Vector();
    /**
     * Row-major tiles of ActorRegistry.width columns; a negative value marks a cell nothing can
     * stand on.
     */
    public short[] cells = new short[0];
    public int mapId;
    public int level;
    public Sprite2 currentSprite;
    public RankEntry[] rankings;
    public Object pending;
    public Session session = new Session();
    public Object screen;
    /**
     * Index into objects of the picked object; blocked skips it so an object never blocks its own
     * move.
     */
    public int selectedIndex = -1;
    /**
     * When set, update copies it into the left soft key on every frame.
     */
    public MenuItem message;
    public Object pendingDialog;
    public Object activeOverlay;
    public String resultText;
    public Vector lines = new Vector();
    // cell cursor (-1 = none) and the cell the picked object goes to
    private int cursorX = -1;
    private int cursorY = -1;
    /**
     * The cell chosen as destination by fire or key 0; blocked and applyObject measure from it.
     */
    private int originX;
    private int originY;
    /**
     * Set to 1 when an object is picked and back to -1 by closeAll and resetMap; the value is only
     * stored here.
     */
    private int mode = -1;
    /**
     * x below 0 means nothing is picked; update tests selection.x to choose between picking and
     * moving.
     */
    private Point3D selection = new Point3D(-1, -1);
    private String selectionName;

    public static MapView getInstance() {
        if (instance == null) instance = new MapView();
        return instance;
    }

    public static void closeAll() {
        busy = menuVisible = false;
        selected = null;
        if (instance != null) {
            // Clears the references kept for a dialog or overlay so none survives the close.
            instance.pendingDialog = instance.activeOverlay = null;
            instance.mode = -1;
        }
        GameCanvas.refresh();
    }

    // Objects of the same template on one cell stack.
    public static boolean isStackable(ItemObject o) {
        Entity e = GameDataStore.getEntry(o.spriteRef);
        // Needs a catalogue entry of kind 1; an object whose template has no entry counts as not
        // stackable and blocks its cell.
        return e != null && e.kind == 1;
    }

    public static void clearTarget(MapView v) {
        v.selection = new Point3D(-1, -1);
    }

    public static int getCursorX(MapView v) {
        return v.cursorX;
    }

    public static int getCursorY(MapView v) {
        return v.cursorY;
    }

    public static void setCursorX(MapView v, int x) {
        v.cursorX = x;
    }

    public static void setCursorY(MapView v, int y) {
        v.cursorY = y;
    }

    public static int getOriginX(MapView v) {
        return v.originX;
    }

    public static int getOriginY(MapView v) {
        return v.originY;
    }

    // The picked object: id = template, x, y = its cell.
    public static Point3D getSelection(MapView v) {
        return v.selection;
    }

    public static void setSelection(MapView v, String name) {
        v.selectionName = name;
    }

    // True when the footprint of e at the origin cell hits an occupied or missing cell.
    public static boolean isBlocked(MapView v, Entity e) {
        if (blocked(v, e)) {
            // Clearing both flags lets the fire, * and 0 keys act again on the next update.
            busy = menuVisible = false; // the move is refused; the menu is gone
            return true;
        }
        return false;
    }

    private static boolean blocked(MapView v, Entity e) {
        // An unknown template is treated as not placeable.
        if (e == null) return true;
        int w = ActorRegistry.width;
        // Each item is one footprint offset added to the origin; with no item list the loop never
        // runs and the move is allowed.
        for (int i = 0; e.items != null && i < e.items.size(); i++) {
            Point3D p = (Point3D) e.items.elementAt(i);
            int cx = v.originX + p.x;
            int cy = v.originY + p.y;
            // The row is not bounded on its own, only by the index check: with width 8, origin
            // (3,2) and offset (1,0) the test is on index 2*8+4 = 20, refused when cells has 20 or
            // fewer entries or cells[20] is negative.
            if (w <= 0 || cx < 0 || cy < 0 || cx >= w || cy * w + cx >= v.cells.length || v.cells[cy * w + cx] < 0) return true;
            for (int j = 0; j < v.objects.size(); j++) {
                ItemObject o = (ItemObject) v.objects.elementAt(j);
                // Compares whole cells, so an object at pixel (100,50) occupies cell (4,2);
                // stackable objects never block.
                if (j != v.selectedIndex && o.x / 24 == cx && o.y / 24 == cy && !isStackable(o)) return true;
            }
        }
        return false;
    }

    public static void setMode(MapView v, int m) {
        v.mode = m;
    }

    public static void loadMap(MapView v, int mapId) {
        // Only the id changes here; the redraw asks for a repaint and the room contents wait for
        // packet -65.
        v.mapId = mapId;
        v.refresh();
    }

    public static void resetMap(MapView v) {
        v.mode = -1;
        v.selectedIndex = -1;
        clearTarget(v);
        busy = menuVisible = false;
    }

    public static void showResult(MapView v, int code, String text) {
        // The code argument is not read; the message box appears only for non-null text.
        v.resultText = text;
        if (text != null) GameCanvas.showMessage(text);
    }

    // Packet -65: the room's cells, furniture and visitors.
    public final void load(byte type, int mapId, short[] cells, byte flag, Vector items, Vector actors) {
        this.mapId = mapId;
        this.cells = cells;
        this.objects = items;
        this.actors = actors;
        // the room keeps the width of the map just entered (-93); a square otherwise
        int w = ActorRegistry.width;
        // A width that does not divide the cell count is replaced by the smallest square that
        // holds them: 50 cells give w = 8, since 7*7 = 49 < 50 and 8*8 = 64.
        if (w <= 0 || cells.length % w != 0) {
            w = 1;
            while (w * w < cells.length) w++;
        }
        ActorRegistry.width = w;
        ActorRegistry.tiles = cells;
        // Both registry lists are emptied first so furniture and visitors of the previous room
        // never remain.
        ActorRegistry.objects.removeAllElements();
        ActorRegistry.actors.removeAllElements();
        for (int i = 0; i < items.size(); i++) ActorRegistry.objects.addElement(items.elementAt(i));
        for (int i = 0; actors != null && i < actors.size(); i++) {
            ActorRegistry.actors.addElement(actors.elementAt(i));
            // Visitors go into both lists, so the registry's object list holds furniture followed
            // by visitors.
            ActorRegistry.objects.addElement(actors.elementAt(i));
        }
        // The map number is passed one higher than the room's id; the call order keeps the
        // registry filled before MapInitAction and show run.
        ActorRegistry.load(null, mapId + 1, true);
        new MapInitAction(this, mapId, session.name).execute();
        show();
    }

    // Reads the cached background (short version, short sprite id, png) into currentSprite.
    public final void prepare() {
        DataInputStream in = GameDataStore.openStream(recordName);
        if (in == null) return;
        try {
            Sprite2 s = new Sprite2();
            // The first short (the version) lands in y and the second (the sprite id) in x, which
            // is then published as activeId.
            s.y = in.readShort();
            s.x = in.readShort();
            // available() is taken as the count of remaining bytes, all of them the PNG.
            byte[] png = new byte[in.available()];
            in.readFully(png);
            s.image = GameUtil.imageFromBytes(png);
            // Any read or decode failure falls into the empty catch, keeping the previous
            // background and activeId.
            activeId = s.x;
            currentSprite = s;
            in.close();
        } catch (Exception e) {
        }
    }

    // The picked object now stands on the chosen cell.
    public final void applyObject(ItemObject o) {
        // Cell to pixel: origin (3,2) puts the object at (72,48).
        o.x = originX * 24;
        o.y = originY * 24;
        clearTarget(this);
        // The contains checks keep an object that is only moving from being added a second time.
        if (!objects.contains(o)) objects.addElement(o);
        if (!ActorRegistry.objects.contains(o)) ActorRegistry.objects.addElement(o);
        // The registry list is re-sorted after each placement, since an added or moved object can
        // change its position in it.
        ActorRegistry.sortObjects(ActorRegistry.objects);
    }

    public final void onRemoved(ItemObject o) {
        if (o != null) ActorRegistry.objects.removeElement(o);
        // Only the registry copy is removed; the room's own objects vector keeps the entry.
        dirty = true;
    }

    public final void refresh() {
        dirty = true;
        GameCanvas.refresh();
    }

    // a list (rankings, offers, exchange) over the map: this page comes to the front
    private void showLines() {
        refresh();
        // show runs only when another screen is current, so a list refreshed while open keeps this
        // screen in place.
        if (GameCanvas.currentScreen != this) {
            show();
        }
    }

    public final void showRankings() {
        lines.removeAllElements();
        for (int i = 0; rankings != null && i < rankings.length; i++) {
            // Each row reads "rank. name score", e.g. "1. Ann 500".
            lines.addElement(rankings[i].rank + ". " + rankings[i].name + " " + rankings[i].score);
        }
        showLines();
    }

    // A list of offers (shop/quests): names with prices.
    public final void showList(byte type, String title, String[] names, short[] a, short[] ids, String[] b, String[] c, int[] prices, short[] d) {
        lines.removeAllElements();
        if (title != null) lines.addElement(title);
        for (int i = 0; names != null && i < names.length; i++) {
            lines.addElement(names[i] + (prices != null ? " " + prices[i] : ""));
        }
        showLines();
    }

    public final void showResult(boolean ok, String text) {
        resultText = text;
        // Clears busy so the room takes keys again once the server has answered.
        busy = false;
        GameCanvas.showMessage(text);
    }

    public final void showExchange(Vector offered, Vector received, int money, byte status) {
        lines.removeAllElements();
        for (int i = 0; i < offered.size(); i++) {
            ItemEntry e = (ItemEntry) offered.elementAt(i);
            // Offered items are prefixed "-" and received ones "+"; the money sum follows as the
            // last line.
            lines.addElement("- " + e.name + " x" + e.count);
        }
        for (int i = 0; i < received.size(); i++) {
            ItemEntry e = (ItemEntry) received.elementAt(i);
            lines.addElement("+ " + e.name + " x" + e.count);
        }
        lines.addElement(String.valueOf(money));
        showLines();
    }

    public final void addMarker(MapMarker m) {
        markers.addElement(m);
        refresh();
    }

    private MapView() {
        // The right soft key carries id 0, which handleCommand treats as back.
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0);
    }

    // Soft keys: 0 = back; 50/51 = the yes/no menu of packet -46 (just closes it).
    public void handleCommand(int id, int index) {
        if (id == 0) {
            // Dropping the pick and both flags before leaving means a return to the room does not
            // resume a half-finished move.
            resetMap(this);
            GameCanvas.back();
        }
    }

    // Arrow keys move the cell cursor. Fire on an object picks it; fire on another cell asks to move it there
    // (TaskAction; no = GameResetAction); * removes it. Key 0 offers the catalogue (GameDataStore.entries) to add one there
    // (MapExportAction).
    public void update() {
        // No room has been loaded yet, so there is no grid to move on.
        if (ActorRegistry.width <= 0) return;
        if (cursorX < 0) {
            // The first frame after loading places the cursor on cell (0,0).
            cursorX = 0;
            cursorY = 0;
        }
        if (message != null) leftCommand = message;
        // Row count from the cell count: 64 cells at width 8 give 8 rows, so the cursor stops at
        // row 7.
        int h = cells.length / ActorRegistry.width;
        if (GameCanvas.isKeyHeld(4) && cursorX > 0) cursorX--;
        if (GameCanvas.isKeyHeld(6) && cursorX < ActorRegistry.width - 1) cursorX++;
        if (GameCanvas.isKeyHeld(2) && cursorY > 0) cursorY--;
        if (GameCanvas.isKeyHeld(8) && cursorY < h - 1) cursorY++;
        if (!busy && !menuVisible && GameCanvas.isKeyHeld(5)) {
            if (selection.x < 0) {
                // The loop does not stop at a match, so when several objects share the cell the
                // last one in the list is picked.
                for (int i = 0; i < objects.size(); i++) {
                    ItemObject o = (ItemObject) objects.elementAt(i);
                    if (o.x / 24 == cursorX && o.y / 24 == cursorY) {
                        selection = new Point3D(cursorX, cursorY);
                        selection.id = o.spriteRef;
                        selectedIndex = i;
                        mode = 1;
                    }
                }
            } else if (selectedIndex >= 0 && selectedIndex < objects.size()) {
                // The cursor cell becomes the destination that blocked and applyObject measure
                // from.
                originX = cursorX;
                originY = cursorY;
                // Both flags stay set while the yes/no menu is open so fire cannot open a second
                // one.
                busy = menuVisible = true;
                GameCanvas.openMenu(Strings.option1, Strings.option2, new TaskAction(this, (ItemObject) objects.elementAt(selectedIndex)), new GameResetAction(this), new StateRefreshAction(this));
            }
        }
        if (!busy && !menuVisible && selection.x >= 0 && GameCanvas.isKeyHeld(10)) {
            // * takes the picked object away; the server's -66 removes it from every viewer
            ActionSender.getInstance().remove(selection.id, selection.x, selection.y);
            resetMap(this);
        }
        if (!busy && !menuVisible && GameCanvas.isKeyHeld(0) && GameDataStore.entries != null) {
            // The new object goes to the cursor cell, the same origin a move uses.
            originX = cursorX;
            originY = cursorY;
            Vector v = new Vector();
            for (int i = 0; i < GameDataStore.entries.size(); i++) {
                Entity e = (Entity) GameDataStore.entries.elementAt(i);
                v.addElement(new MenuItem(e.label, new MapExportAction(this, e, e.label)));
            }
            if (v.size() > 0) GameCanvas.openMenu(Strings.MAP_INIT_KEY, v);
        }
        // The camera aims at the cursor cell's top-left corner in scaled pixels: cell (3,2) with
        // factor 2 gives (144,96).
        Camera.getInstance().setTarget(cursorX * 24 * Scale.factor, cursorY * 24 * Scale.factor);
        Camera.getInstance().smoothMove();
    }

    public void paint(Graphics g) {
        Camera cam = Camera.getInstance();
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Image bg = currentSprite != null ? currentSprite.image : null;
        // The background is drawn unscaled at the camera offset; markers and the cursor multiply
        // by Scale.factor.
        if (bg != null) g.drawImage(bg, -cam.x, -cam.y, 0);
        GameCanvas.map.paintObjects(g);
        int ts = 24 * Scale.factor;
        g.setColor(0xFFFF00);
        for (int i = 0; i < markers.size(); i++) {
            MapMarker m = (MapMarker) markers.elementAt(i);
            // Each marker is a small flag: a triangle pointing 6 pixels right, 8 pixels tall,
            // standing on the marker's point.
            g.fillTriangle(m.x * Scale.factor - cam.x, m.y * Scale.factor - cam.y, m.x * Scale.factor - cam.x + 6, m.y * Scale.factor - cam.y - 4, m.x * Scale.factor - cam.x, m.y * Scale.factor - cam.y - 8);
        }
        // Width and height ts-1 keep the outline inside its own cell so it does not touch the next
        // one.
        if (cursorX >= 0) g.drawRect(cursorX * ts - cam.x, cursorY * ts - cam.y, ts - 1, ts - 1);
        g.setColor(0xFFFFFF);
        // List lines are drawn white from the top left, one every 14 pixels, over the room.
        for (int i = 0; i < lines.size(); i++) g.drawString((String) lines.elementAt(i), 2, 2 + i * 14, 0);
        // The base screen paints last, so the soft keys stay on top.
        super.paint(g);
    }
}
