package unnamed;

import a.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The current map (static state: tiles, objects, actors) and its renderer (the instance is GameCanvas.map).
// World units are unscaled pixels; one tile is tileSize units.
public final class ActorRegistry {
    public static final int tileSize = 24;
    // current map id (-1 = none)
    public static int mapId = -1;
    // size in tiles; set together by setSize()
    public static int mapWidth;
    public static int width;
    public static int mapHeight;
    public static short[] tiles = new short[0];
    /**
     * grid aliases tiles; load and setLevel always reassign both together.
     */
    public static short[] grid = tiles;
    public static short[] terrain = new short[0];
    // -1 = centre the map vertically when it is smaller than the screen
    public static byte[] mapModes = new byte[128];
    public static Object scene;
    public static Image shadowImage;
    // draw list (sorted by y)
    public static final Vector objects = new Vector();
    public static final Vector actors = new Vector();
    public static final Vector particles = new Vector();
    public static Vector markers;
    public static Vector entities;
    public static GameObject selected;
    public static Actor target;
    public static MenuItem selectedCommand;
    public static Point3D walkTarget;
    public static int mode = -1;
    public static int pendingCommand;
    public static int pendingArg = -1;
    public static Object pending;
    public static int defaultEvent;

    // a soft elliptic shadow, 16x6, half-transparent black
    static {
        int[] px = new int[16 * 6];
        for (int y = 0; y < 6; y++) {
            for (int x = 0; x < 16; x++) {
                // Coordinates are doubled and centred (dx -15..15, dy -5..5) to avoid halves. The
                // test is (dx/16)^2 + (dy/6)^2 <= 1, multiplied through by 36*256.
                int dx = 2 * x - 15;
                int dy = 2 * y - 5;
                if (dx * dx * 36 + dy * dy * 256 <= 36 * 256) px[y * 16 + x] = 0x60000000;
            }
        }
        shadowImage = Image.createRGBImage(px, 16, 6, true);
    }

    private static void setMap(int id) {
        mapId = id;
    }

    private static void setSize(int w, int h) {
        mapWidth = width = w;
        mapHeight = h;
    }

    public static Actor findActor(int id) {
        for (int i = 0; i < actors.size(); i++) {
            Object o = actors.elementAt(i);
            if (o instanceof Actor && ((Actor) o).id == id) return (Actor) o;
        }
        // The own player is checked last because it may not be in actors.
        if (GameMidlet.player != null && GameMidlet.player.id == id) return GameMidlet.player;
        return null;
    }

    // The map's own prop/trap template with this id (entities from readTrapList), else the stored entry.
    public static Entity getEntity(short id) {
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                Entity e = (Entity) entities.elementAt(i);
                // In this list an entity's x field holds its template id.
                if (e.x == id) return e;
            }
        }
        return GameDataStore.getEntry((int) id);
    }

    public static int indexAt(int x, int y) {
        // Example: (50, 30) with width 20 gives 1*20 + 2 = 22. Negative or too-wide x gives a
        // wrong index, so callers must bound-check as tileAt does.
        return y / tileSize * width + x / tileSize;
    }

    public static int tileAt(int x, int y) {
        int i = indexAt(x, y);
        // An x past the right edge would wrap into the next row, so it is rejected explicitly. An
        // index too far down is caught by the length test.
        return x < 0 || y < 0 || x >= width * tileSize || i >= tiles.length ? -1 : tiles[i];
    }

    // Removes the map objects standing on cell (cx, cy).
    public static void clearCell(int cx, int cy) {
        for (int i = objects.size() - 1; i >= 0; i--) {
            GameObject o = (GameObject) objects.elementAt(i);
            // Layer-0 objects stay on the cell.
            if (o.layer != 0 && o.x / tileSize == cx && o.y / tileSize == cy) objects.removeElementAt(i);
        }
    }

    // Painter's order: by y, then layer.
    public static void sortObjects(Vector v) {
        // This is an insertion sort, and it is stable: on equal y and layer the later object stays
        // after, because the loop stops on <=.
        for (int i = 1; i < v.size(); i++) {
            GameObject o = (GameObject) v.elementAt(i);
            int j = i - 1;
            while (j >= 0) {
                GameObject p = (GameObject) v.elementAt(j);
                if (p.y < o.y || p.y == o.y && p.layer <= o.layer) break;
                j--;
            }
            if (j + 1 != i) {
                v.removeElementAt(i);
                v.insertElementAt(o, j + 1);
            }
        }
    }

    public static void addObject(int kind, int x, int y) {
        // A negative kind makes a MapObject; zero or positive makes a Decoration.
        objects.addElement(kind < 0 ? (GameObject) new MapObject(kind, x, y, 0) : new Decoration(kind, x, y));
        sortObjects(objects);
    }

    // One byte per cell, row-major; a missing level reads as empty.
    public static InputStream openLevel(int id) {
        InputStream in = null;
        try {
            in = ActorRegistry.class.getResourceAsStream(Strings.resourcePath() + id);
        } catch (Exception e) {
        }
        // An empty stream means callers need no null check; setLevel then gets zero cells.
        return in != null ? in : new ByteArrayInputStream(new byte[0]);
    }

    // Rebuilds the map after tiles/width were set; mapIdPlus1 is the map id + 1 (Camera.update's argument).
    public static void load(Object data, int mapIdPlus1, boolean keep) {
        // Data other than short[] keeps the current tiles.
        if (data instanceof short[]) tiles = (short[]) data;
        grid = tiles;
        setMap(mapIdPlus1 - 1);
        // Example: 400 cells at width 20 gives 20 rows. Width 0 gives 0 rows instead of dividing
        // by zero.
        setSize(width, width > 0 ? tiles.length / width : 0);
        // terrain is reallocated only when the length changes, so same-sized maps keep its
        // contents.
        if (terrain.length != tiles.length) terrain = new short[tiles.length];
        if (!keep) {
            objects.removeAllElements();
            actors.removeAllElements();
            particles.removeAllElements();
        }
        Camera cam = Camera.getInstance();
        if (cam.focus == null) cam.focus = GameMidlet.player;
        cam.update(mapIdPlus1);
    }

    // Draws the particles and floating effects; g is translated by the camera here.
    public static void paintEffects(Graphics g) {
        Camera cam = Camera.getInstance();
        g.translate(-cam.x, -cam.y);
        for (int i = 0; i < particles.size(); i++) {
            Object o = particles.elementAt(i);
            if (o instanceof GameObject) ((GameObject) o).paint(g);
        }
        g.translate(cam.x, cam.y);
    }

    public static void changeMode(byte m) {
        mode = m;
        GameCanvas.refresh();
    }

    // Relocates the own player to cell (x, y) of the given map and zone.
    public static void moveTo(byte map, byte zone, short x, short y) {
        Actor w = GameMidlet.player;
        if (w == null) return;
        // Cells are centred, so cell 3 gives 3*24 + 12 = 84. Setting the target too keeps tick
        // from walking the player back.
        w.x = w.targetX = x * tileSize + tileSize / 2;
        w.y = w.targetY = y * tileSize + tileSize / 2;
        // The camera moves only when the move is on the current map; it takes screen pixels.
        if (map == mapId) Camera.getInstance().setTarget(w.x * Scale.factor, w.y * Scale.factor);
    }

    public static void clear() {
        objects.removeAllElements();
        actors.removeAllElements();
        particles.removeAllElements();
        markers = null;
        entities = null;
        selected = null;
        setMap(-1);
    }

    // Plays the sound of a local event (an object placed in the room).
    public static void trigger(int ev) {
        Audio.getInstance().play(ev);
    }

    // Loads level id: its cells, size and an empty object list.
    public void setLevel(int id) {
        setMap(id);
        try {
            InputStream in = openLevel(id);
            // available() is taken as the whole level length. Each byte reads unsigned as 0..255.
            short[] t = new short[in.available()];
            for (int i = 0; i < t.length; i++) t[i] = (short) in.read();
            in.close();
            tiles = grid = t;
        } catch (Exception e) {
            tiles = grid = new short[0];
        }
        // Width falls back to 20 when unset, and cells beyond the last full row are left out of
        // the height.
        int w = width > 0 ? width : 20;
        setSize(w, tiles.length / w);
        terrain = new short[tiles.length];
        objects.removeAllElements();
        particles.removeAllElements();
    }

    // Draws the visible cells as coloured squares by tile code.
    public void paintTiles(Graphics g) {
        if (width <= 0) return;
        Camera cam = Camera.getInstance();
        int ts = tileSize * Scale.factor;
        // The visible range is clamped to the map. The +1 covers a cell only partly on screen.
        int c0 = Math.max(0, cam.x / ts);
        int r0 = Math.max(0, cam.y / ts);
        int c1 = Math.min(width, (cam.x + GameCanvas.screenWidth) / ts + 1);
        int r1 = Math.min(mapHeight, (cam.y + GameCanvas.screenHeight) / ts + 1);
        for (int r = r0; r < r1; r++) {
            for (int c = c0; c < c1; c++) {
                // setSize keeps mapHeight = tiles.length / width, so this index stays inside
                // tiles.
                int code = tiles[r * width + c];
                g.setColor(code == 14 ? 0x3060C0 : code == 100 ? 0xD0C080 : code == 4 || code == 34 || code == 120 ? 0x8B5A2B : 0x50A040);
                g.fillRect(c * ts - cam.x, r * ts - cam.y, ts, ts);
            }
        }
    }

    private final Vector drawList = new Vector();

    // Paints the objects, the moving things and the own player in y order, in world space.
    public void paintObjects(Graphics g) {
        Vector v = drawList;
        v.removeAllElements();
        for (int i = 0; i < objects.size(); i++) v.addElement(objects.elementAt(i));
        // The contains checks keep an actor that is also in objects from being painted twice.
        for (int i = 0; i < actors.size(); i++) if (!v.contains(actors.elementAt(i))) v.addElement(actors.elementAt(i));
        // The own player is drawn only while a map is set.
        if (GameMidlet.player != null && mapId >= 0 && !v.contains(GameMidlet.player)) v.addElement(GameMidlet.player);
        sortObjects(v);
        Camera cam = Camera.getInstance();
        g.translate(-cam.x, -cam.y);
        for (int i = 0; i < v.size(); i++) ((GameObject) v.elementAt(i)).paint(g);
        g.translate(cam.x, cam.y);
    }

    // Per frame: tick actors and objects, drop resting particles, follow the focus.
    public void update() {
        for (int i = 0; i < actors.size(); i++) ((GameObject) actors.elementAt(i)).tick();
        for (int i = 0; i < objects.size(); i++) {
            GameObject o = (GameObject) objects.elementAt(i);
            // Objects that are also actors were already ticked above.
            if (!actors.contains(o)) o.tick();
        }
        for (int i = 0; i < particles.size(); i++) ((GameObject) particles.elementAt(i)).tick();
        Camera cam = Camera.getInstance();
        if (cam.focus != null) cam.follow();
    }

    private int dragX = -1;
    private int dragY;

    // Pointer drag scrolls the view.
    public void updateInput() {
        if (!GameCanvas.dragging) {
            dragX = -1;
            return;
        }
        // The first drag frame only records the point; -1 means there is no previous point.
        if (dragX >= 0) {
            Camera cam = Camera.getInstance();
            Camera.locked = true;
            // Content follows the finger, so the camera moves the opposite way. The target is set
            // equal to the position so the camera stays where the drag leaves it.
            cam.x = cam.targetX = cam.x - (GameCanvas.pointerX - dragX);
            cam.y = cam.targetY = cam.y - (GameCanvas.pointerY - dragY);
        }
        dragX = GameCanvas.pointerX;
        dragY = GameCanvas.pointerY;
    }
}
