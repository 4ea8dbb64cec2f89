/*
 * Shows one server-sent page of players as a scrolling list. parseData decodes the page, makes it
 * the shown list and builds one ListMenuBuilder per row; the first page ever parsed becomes the
 * main list, whose players are kept in loadedItems. loadCached parses stored page bytes again. Up
 * and down keys and taps move the selection, and paint scrolls the row window so the selection
 * stays visible.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * Server-driven list of players (S->C -81 pages). Page bytes:
 * UTF title, int actionId, byte actionKind, UTF actionLabel, short n,
 * n x (int id, UTF name, short level, short rank, byte state, int menuId, byte flags, byte k, k x (UTF option, byte value)).
 * FIRE opens the row's menu (ListMenuBuilder); the left soft key sends the page action for the selected row.
 */
public final class ItemListScreen extends BaseScreen {
    // pages whose key has two '-' and the main list are kept here
    public static Hashtable dataCache = new Hashtable();
    /**
     * Key of the first page parsed; later pages with this key refresh loadedItems.
     */
    public static String mainKey;
    // the players of the shown page
    public static Vector items;
    // the main list as loaded (null = reload it)
    public static Vector loadedItems;
    private static ItemListScreen instance;

    /**
     * Index into items and menus, which are kept the same length.
     */
    public int selectedIndex;
    private String key;
    private String title;
    private Vector menus = new Vector();
    private boolean reloading;
    private int top;
    private final MenuItem openItem;

    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    private ItemListScreen() {
        openItem = new MenuItem(Strings.selectLabel, 0);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 1);
    }

    public static boolean isReloading(ItemListScreen screen) {
        return screen.reloading;
    }

    // the main list changed on the server (a friend was added): load it again next time
    public static void clearItems() {
        loadedItems = null;
        if (mainKey != null) {
            dataCache.remove(mainKey);
        }
        if (instance != null) {
            instance.reloading = true;
        }
    }

    public static Actor findItemById(int id) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Actor actor = (Actor) items.elementAt(i);
                if (actor.id == id) {
                    return actor;
                }
            }
        }
        return null;
    }

    public final void loadCached(String dataId) {
        byte[] data = (byte[]) dataCache.get(dataId);
        if (data != null) {
            parseData(data, dataId);
        }
    }

    public final void parseData(byte[] data, String dataId) {
        Vector actors = new Vector();
        Vector rowMenus = new Vector();
        // The page is built into local vectors, so a decoding error returns before anything is
        // replaced and the previous page stays.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            String pageTitle = in.readUTF();
            int actionId = in.readInt();
            byte actionKind = in.readByte();
            String actionLabel = in.readUTF();
            short count = in.readShort();
            for (int i = 0; i < count; i++) {
                Actor actor = new Actor();
                actor.id = in.readInt();
                actor.name = in.readUTF();
                actor.level = in.readShort();
                actor.rank = in.readShort();
                actor.state = in.readByte();
                int menuId = in.readInt();
                byte flags = in.readByte();
                byte optionCount = in.readByte();
                String[] options = new String[optionCount];
                byte[] values = new byte[optionCount];
                for (int j = 0; j < optionCount; j++) {
                    options[j] = in.readUTF();
                    values[j] = in.readByte();
                }
                actors.addElement(actor);
                rowMenus.addElement(new ListMenuBuilder(this, dataId, options, menuId, flags, values));
            }
            title = pageTitle;
            // A non-empty label turns the left key into the page's action with its id and kind; an
            // empty label falls back to opening the row.
            leftCommand = actionLabel.length() > 0 ? new MenuItem(actionLabel, new ScheduledTask(this, actionId, actionKind)) : openItem;
        } catch (IOException e) {
            return;
        }
        // Only the main page updates loadedItems and ends a reload begun by clearItems.
        if (mainKey == null || dataId.equals(mainKey)) {
            mainKey = dataId;
            loadedItems = actors;
            reloading = false;
        }
        key = dataId;
        items = actors;
        menus = rowMenus;
        // A new page always starts at its first row, scrolled to the top.
        selectedIndex = 0;
        top = 0;
        centerCommand = openItem;
        if (GameCanvas.currentScreen != this) {
            show();
        }
    }

    public void handleCommand(int id, int index) {
        if (id == 0) {
            // Guards the index against a page with no rows.
            if (selectedIndex < menus.size()) {
                ((ListMenuBuilder) menus.elementAt(selectedIndex)).execute();
            }
        } else if (id == 1 || id == 50) {
            // Back returns only to a different screen that is a BaseScreen; otherwise nothing
            // happens.
            if (GameCanvas.previousScreen instanceof BaseScreen && GameCanvas.previousScreen != this) {
                ((BaseScreen) GameCanvas.previousScreen).show();
            }
        }
    }

    // popup picks that carry only an id (the main list's extra entry 50)
    public void onSelect(int id, int index) {
        handleCommand(id, index);
    }

    public void handleInput() {
        int count = items == null ? 0 : items.size();
        boolean[] keys = GameCanvas.keys;
        if (count > 0) {
            if (keys[2]) {
                // Adding count-1 wraps upward: row 0 of 5 goes to 4.
                selectedIndex = (selectedIndex + count - 1) % count;
            } else if (keys[8]) {
                selectedIndex = (selectedIndex + 1) % count;
            }
            int rowHeight = rowHeight();
            // The band above rowHeight is the title row and ignores taps.
            if (GameCanvas.pointerPressed && GameCanvas.pressY > rowHeight) {
                GameCanvas.pointerPressed = false;
                // With rowHeight 20, top 3 and a tap at y 65: 3 + 45/20 = row 5. Tapping the
                // already selected row opens it; any other row is only selected.
                int row = top + (GameCanvas.pressY - rowHeight) / rowHeight;
                if (row < count) {
                    if (row == selectedIndex) {
                        handleCommand(0, row);
                    }
                    selectedIndex = row;
                }
            }
        }
        // The two keys are cleared before super.handleInput, so the base handling does not see
        // them.
        keys[2] = keys[8] = false;
        super.handleInput();
    }

    private static int rowHeight() {
        // Row height is the text line height plus 6 px.
        return (GameCanvas.font != null ? GameCanvas.font.lineHeight() : Scale.lineHeight) + 6;
    }

    public void paint(Graphics g) {
        int width = GameCanvas.screenWidth;
        int rowHeight = rowHeight();
        g.setClip(0, 0, width, GameCanvas.screenHeight);
        g.setColor(0x10253A);
        g.fillRect(0, 0, width, GameCanvas.screenHeight);
        BitmapFont font = GameCanvas.font;
        // Rows above the bottom bar, minus one for the title, at least one: height 320, bar 40 and
        // rows of 20 give 13.
        int visible = Math.max(1, (GameCanvas.screenHeight - GameCanvas.bottomBarHeight) / rowHeight - 1);
        // Scrolls just far enough to keep the selection inside the window.
        if (selectedIndex < top) {
            top = selectedIndex;
        } else if (selectedIndex >= top + visible) {
            top = selectedIndex - visible + 1;
        }
        if (font != null && title != null) {
            font.drawText(g, title, width / 2, 3, 2);
        }
        int count = items == null ? 0 : items.size();
        for (int i = top; i < count && i < top + visible; i++) {
            Actor actor = (Actor) items.elementAt(i);
            // The first list row sits one row below the title.
            int y = (i - top + 1) * rowHeight;
            if (i == selectedIndex) {
                g.setColor(0x3A6EA5);
                g.fillRect(0, y, width, rowHeight);
            }
            // Green dot for a state above zero, grey otherwise; the level is drawn at the right
            // margin.
            g.setColor(actor.state > 0 ? 0x40E040 : 0x808080);
            g.fillRect(Scale.margin, y + rowHeight / 2 - 2, 4, 4);
            if (font != null) {
                font.drawText(g, actor.name, Scale.margin + 8, y + 3, 0);
                font.drawText(g, Strings.LEVEL_LABELS[0] + actor.level, width - Scale.margin, y + 3, 1);
            }
        }
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }
}
