/*
 * Runs one shared tabbed screen whose static fields hold the layout metrics, selection, tab and
 * info lines for every caller. show or setContent replaces the tabs and resets the tab, amount and
 * soft-key slots. layout then sizes a 5-column grid and sets up GameCanvas.view, and refresh picks
 * the soft keys and rebuilds the info lines by activating the cells. Input switches tabs by key or
 * by a tap on the tab bar and adjusts the amount, and the Walker reports cursor moves through
 * setState. update eases the camera toward the scroll offset, and paint draws the grid or panel,
 * then the tab bar.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
 * The tabbed grid screen (shop, warehouse, quests, info panels). Each tab holds either a grid of cells (MenuItems,
 * 5 columns, scrolled by the canvas's Walker) or one panel item drawn over the whole content area. The selected cell
 * fills the info lines under the grid (its activate()) and is the fire/left soft key; the right soft key closes.
 */
public class DialogManager extends BaseScreen implements Action {
    /**
     * Grid width in cells: index i sits at column i % 5, row i / 5.
     */
    public static final int COLUMNS = 5;
    public static DialogManager instance;

    // cell side
    public static int cellSize;
    // selected cell of the current tab
    public static int selectedIndex;
    // the info lines follow the selection (false while dragging)
    public static boolean showInfo = true;
    // items fill the info lines even when not selected
    public static boolean forceShow;
    // contents changed: rebuild on the next frame
    public static boolean dirty;
    // content area below the tab bar
    public static int screenWidth;
    public static int screenHeight;
    public static int viewHeight;
    /**
     * Visible grid rows, recomputed by layout.
     */
    public static int rowCount = 2;
    public static int bottomMargin;
    public static int topGap;
    public static String[] tabs;
    // current tab; commands[tab] is its own soft key (panel tabs)
    public static int tabIndex;
    // client token text sent with the device info (hidden, blank)
    public static String title = "";

    public MenuItem[] commands = new MenuItem[0];
    public boolean wideTabs;

    /**
     * Info text under the grid, already wrapped by addMessage to the content width.
     */
    static final Vector lines = new Vector();
    /**
     * Kept between 1 and 99 by handleInput and reset to 1 on new content or a tab change.
     */
    private static int amount = 1;
    private Vector[] tabItems;
    private Vector tabPanels;
    /**
     * The screen that was current when open ran; close returns to it and handleCommand forwards
     * picks to it.
     */
    private Scale owner;
    // the inventory tab shows this list (GameMidlet.player.items); a new list from the server rebuilds it
    private Vector shownItems;
    /**
     * Set only by showItems; makes refresh rebuild the cells whenever player.items is a different
     * list instance.
     */
    private boolean inventory;
    /**
     * Top-left of the grid: centred horizontally, and gridY equals the tab bar height.
     */
    private int gridX;
    private int gridY;
    private final MenuItem closeItem;

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public DialogManager() {
        // The close item's action is this screen's execute, which closes it.
        closeItem = new MenuItem(Strings.closeLabel, this);
    }

    // the token text is hidden: it stays blank
    public static void reset() {
        title = "";
    }

    public static boolean isOpen() {
        return instance != null && GameCanvas.currentScreen == instance;
    }

    public static void closeAll() {
        GameCanvas.closeDialogs();
        if (isOpen()) {
            instance.close();
        }
    }

    // quantity chosen for a purchase (keys 7/9)
    public static int getAmount() {
        return amount;
    }

    // info lines
    public static void clearMessages() {
        lines.removeAllElements();
    }

    public static void clear() {
        clearMessages();
    }

    public static void clearInfo() {
        clearMessages();
    }

    public static void addMessage(String text) {
        if (text == null) {
            return;
        }
        BitmapFont font = GameCanvas.font;
        // Wraps to the grid width minus a margin on each side, falling back to the canvas width
        // before the first layout. Without a font or with no room, the text is kept as one line.
        int width = (screenWidth > 0 ? screenWidth : GameCanvas.screenWidth) - 2 * Scale.margin;
        if (font == null || width <= 0) {
            lines.addElement(text);
            return;
        }
        Vector wrapped = font.wrapToVector(text, width);
        for (int i = 0; i < wrapped.size(); i++) {
            lines.addElement(wrapped.elementAt(i));
        }
    }

    public static void addInfoLine(String text) {
        addMessage(text);
    }

    public final void show(String[] titles, Vector[] items, Vector panels) {
        setContent(titles, items, panels);
        open();
    }

    public final void setContent(String[] titles, Vector[] items, Vector panels) {
        tabs = titles;
        tabItems = items;
        tabPanels = panels;
        inventory = false;
        // One soft-key slot per tab, all null until a caller fills them; only panel tabs use them.
        commands = new MenuItem[titles.length];
        tabIndex = 0;
        amount = 1;
        // layout sizes the grid for tab 0's items, then refresh clamps the selection and sets the
        // soft keys.
        layout();
        refresh();
    }

    // the player's items (map screen): one cell per item, FIRE uses it (tab 2: sells it); the server sends the current list (-47)
    public final void showItems() {
        // Both tabs start with null lists, so the refresh inside setContent sees an empty tab.
        setContent(new String[] {Strings.itemsTab, Strings.sellLabel}, new Vector[2], null);
        inventory = true;
        // Clearing shownItems makes the next refresh build the cells, unless player.items is
        // itself null.
        shownItems = null;
        refresh();
        open();
        // The server's answer replaces the list; a later refresh sees the new instance and
        // rebuilds.
        PacketWriter.getInstance().sendValueF(GameMidlet.player.id);
    }

    private void buildItems() {
        Vector list = GameMidlet.player.items;
        Vector cells = new Vector();
        Vector sells = new Vector();
        Battle battle = Battle.getInstance();
        for (int i = 0; list != null && i < list.size(); i++) {
            ItemEntry e = (ItemEntry) list.elementAt(i);
            // Only ids of 2000 or more, or ids inside the object table, are looked up. Other
            // entries get no cell, so a cell's index can differ from the item's list position.
            Sprite s = e.id >= 2000 || (GameDataStore.objects != null && e.id >= 0 && e.id < GameDataStore.objects.length)
                    ? GameDataStore.getObject(e.id) : null;
            if (s != null) {
                cells.addElement(new ItemDetailEntry(battle, e.name,
                        new DeferredDialogAction(battle, s, e.id, s.type, e.name, -1, 0), s, e.id, cells.size(), -1));
                // the sell tab: the cell with its timer bar, FIRE asks, then sells one (-48 action 1)
                sells.addElement(new BuildingProgressEntry(e.name, new ConditionalTask(e, GameMidlet.player.id, 1, 1), e, sells.size(), 0));
            }
        }
        tabItems[0] = cells;
        tabItems[1] = sells;
        // Remembering the list instance lets refresh detect a replaced list by identity, not by
        // content.
        shownItems = list;
        layout();
    }

    public final void open() {
        if (GameCanvas.currentScreen != this) {
            // Reopening while already showing keeps the first owner instead of pointing it at this
            // screen.
            owner = GameCanvas.currentScreen;
        }
        show();
    }

    public final void close() {
        clearMessages();
        wideTabs = false;
        forceShow = false;
        // Switches back only if this screen is still showing and the owner is a BaseScreen;
        // otherwise only the info state is reset.
        if (GameCanvas.currentScreen == this && owner instanceof BaseScreen) {
            ((BaseScreen) owner).show();
        }
    }

    // the close soft key
    public final void execute() {
        close();
    }

    public final void selectTab(int tab) {
        if (tabs == null || tab < 0 || tab >= tabs.length) {
            return;
        }
        tabIndex = tab;
        // The selection returns to the first cell on every tab change.
        setSelected(0);
        amount = 1;
        layout();
        refresh();
    }

    private Vector currentItems() {
        // A tab index beyond the arrays yields null, which callers treat as an empty tab.
        return tabItems == null || tabIndex >= tabItems.length ? null : tabItems[tabIndex];
    }

    private MenuItem currentPanel() {
        return tabPanels == null || tabIndex >= tabPanels.size() ? null : (MenuItem) tabPanels.elementAt(tabIndex);
    }

    private static void setSelected(int index) {
        selectedIndex = index;
    }

    // metrics of the content area and the grid scroller
    public final void layout() {
        int width = GameCanvas.screenWidth;
        int tabHeight = (GameCanvas.font != null ? GameCanvas.font.lineHeight() : Scale.lineHeight) + 6;
        // Cells are a fifth of the width, capped at 40 units. Width 240 at factor 1 gives cell 40,
        // a grid 200 wide and gridX 20.
        cellSize = Math.min(width / COLUMNS, 40 * Scale.factor);
        screenWidth = COLUMNS * cellSize;
        gridX = (width - screenWidth) / 2;
        gridY = tabHeight;
        topGap = 0;
        screenHeight = viewHeight = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - gridY;
        // Two rows only when three cells fit, which leaves at least a cell's height for the info
        // lines: a view of 150 with cell 40 gives 2.
        rowCount = viewHeight >= 3 * cellSize ? 2 : 1;
        bottomMargin = 0;
        Vector items = currentItems();
        int count = items == null ? 0 : items.size();
        // At least one row, so an empty tab still gets a content height; 7 items make 2 rows.
        int rows = Math.max(1, (count + COLUMNS - 1) / COLUMNS);
        if (GameCanvas.view != null) {
            GameCanvas.view.setup(gridX, gridY, cellSize, cellSize, screenWidth, rows * cellSize, screenWidth,
                    rowCount * cellSize, count);
            // The cursor falls back to 0 when the kept selection is past the new item count.
            GameCanvas.view.setCursor(selectedIndex < count ? selectedIndex : 0);
        }
        // The camera snaps to the scroll offset, so a new layout appears without easing.
        Walker.cameraX = Walker.scrollX;
    }

    // the contents (or the lists behind them) changed: keep the selection, refill the info lines and soft keys
    public final void refresh() {
        if (inventory && shownItems != GameMidlet.player.items) {
            buildItems();
        }
        Vector items = currentItems();
        int count = items == null ? 0 : items.size();
        // Clamps the selection to the last cell; an empty tab leaves it at 0 with no cell.
        if (selectedIndex >= count) {
            setSelected(count > 0 ? count - 1 : 0);
        }
        MenuItem panel = currentPanel();
        MenuItem cell = count > 0 ? (MenuItem) items.elementAt(selectedIndex) : null;
        if (panel != null) {
            // A panel tab uses its stored soft key, which may be null, and the panel fills the
            // info lines itself.
            leftCommand = tabIndex < commands.length ? commands[tabIndex] : null;
            centerCommand = leftCommand;
            panel.activate();
        } else {
            // A grid tab's soft key is the selected cell itself, unless that cell has no label.
            leftCommand = cell != null && cell.label != null ? cell : null;
            centerCommand = leftCommand;
            // The lines are cleared and every cell is activated in order, so the info is rebuilt
            // from scratch on each refresh.
            clearMessages();
            for (int i = 0; i < count; i++) {
                ((MenuItem) items.elementAt(i)).activate();
            }
        }
        rightCommand = closeItem;
    }

    // the Walker moved the cursor (fire = the cell was tapped again)
    public void setState(int index, boolean fire) {
        super.setState(index, fire);
        Vector items = currentItems();
        if (items == null || index < 0 || index >= items.size()) {
            return;
        }
        // A fire on the already selected cell runs it; a fire on any other cell only selects it,
        // so the first tap selects and the second runs.
        if (fire && index == selectedIndex) {
            ((MenuItem) items.elementAt(index)).run();
            return;
        }
        setSelected(index);
        refresh();
    }

    public void setHighlightHidden(boolean hide) {
        super.setHighlightHidden(hide);
        // Hiding the highlight also turns showInfo off; showing it turns showInfo back on.
        showInfo = !hide;
    }

    // id-only cells are the owner's popup picks (item code, item index)
    public void handleCommand(int id, int index) {
        if (owner != null) {
            owner.handle(id, index);
        }
    }

    public void update() {
        if (dirty) {
            dirty = false;
            layout();
            refresh();
        }
        Walker view = GameCanvas.view;
        // A released flick keeps scrolling, clamped to 0..scrollMaxX, and loses a quarter of its
        // speed each frame: 16, 12, 9, 6, 4, 3, 2, 1, 0.
        if (view != null && view.flickX != 0 && !view.dragging) {
            Walker.scrollX = Math.max(0, Math.min(view.scrollMaxX, Walker.scrollX + view.flickX));
            view.flickX = view.flickX * 3 / 4;
        }
        if (Walker.cameraX != Walker.scrollX) {
            // The camera moves half the remaining gap each frame and snaps once within 2: from 0
            // toward 40 it goes 20, 30, 35, 37, 38, 39, then 40.
            Walker.cameraX += (Walker.scrollX - Walker.cameraX) / 2;
            if (Math.abs(Walker.scrollX - Walker.cameraX) < 2) {
                Walker.cameraX = Walker.scrollX;
            }
        }
    }

    public void handleInput() {
        boolean[] keys = GameCanvas.keys;
        int tabCount = tabs == null ? 0 : tabs.length;
        if (tabCount > 1) {
            int tab = tabIndex;
            // Keys 1 and 3 always switch tabs, and on a panel tab keys 4 and 6 do too, since there
            // is no grid to move in. The switch wraps, so going left from tab 0 reaches the last
            // tab.
            if (keys[1] || (currentPanel() != null && keys[4])) {
                tab = (tab + tabCount - 1) % tabCount;
            } else if (keys[3] || (currentPanel() != null && keys[6])) {
                tab = (tab + 1) % tabCount;
            }
            // A press above the grid picks the tab by its share of the screen width, and the press
            // is consumed: x 130 on a 240-wide screen with 3 tabs gives tab 1.
            if (GameCanvas.pointerPressed && GameCanvas.pressY < gridY) {
                GameCanvas.pointerPressed = false;
                tab = GameCanvas.pressX * tabCount / Math.max(1, GameCanvas.screenWidth);
            }
            // The flags are cleared after use, so one press switches one tab.
            keys[1] = keys[3] = false;
            if (tab != tabIndex) {
                selectTab(tab);
            }
        }
        if (keys[7] || keys[9]) {
            amount += keys[9] ? 1 : -1;
            // Clamped at both ends: 99 plus key 9 stays 99, and 1 minus key 7 stays 1.
            amount = Math.max(1, Math.min(99, amount));
            keys[7] = keys[9] = false;
            refresh();
        }
        // Only a grid tab passes input to the Walker; a panel tab drops keys 4 and 6 instead.
        if (currentPanel() == null && GameCanvas.view != null) {
            GameCanvas.view.update();
        } else {
            keys[4] = keys[6] = false;
        }
        super.handleInput();
    }

    public void paint(Graphics g) {
        int width = GameCanvas.screenWidth;
        int height = GameCanvas.screenHeight;
        g.setClip(0, 0, width, height);
        g.setColor(0x10253A);
        g.fillRect(0, 0, width, height);
        MenuItem panel = currentPanel();
        g.translate(gridX, gridY);
        if (panel != null) {
            g.setClip(0, 0, screenWidth, viewHeight);
            panel.paint(g, 0, 0);
        } else {
            paintCells(g);
        }
        // Undoes whatever translation is left, so the tab bar and soft keys are drawn in screen
        // coordinates.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, width, height);
        paintTabs(g, width);
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }

    private void paintTabs(Graphics g, int width) {
        int count = tabs == null ? 0 : tabs.length;
        if (count == 0) {
            return;
        }
        // Each tab is capped at 80 units unless wideTabs splits the width evenly among the tabs.
        int tabWidth = wideTabs ? width / count : Math.min(width / count, 80 * Scale.factor);
        g.setColor(0x10253A);
        g.fillRect(0, 0, width, gridY);
        for (int i = 0; i < count; i++) {
            int x = i * tabWidth;
            g.setColor(i == tabIndex ? 0x3A6EA5 : 0x1C3550);
            g.fillRect(x + 1, 1, tabWidth - 2, gridY - 2);
            if (GameCanvas.font != null && tabs[i] != null) {
                GameCanvas.font.drawText(g, tabs[i], x + tabWidth / 2, 3, 2);
            }
        }
    }

    private void paintCells(Graphics g) {
        Vector items = currentItems();
        int count = items == null ? 0 : items.size();
        int gridHeight = rowCount * cellSize - bottomMargin;
        g.setClip(0, 0, screenWidth, gridHeight);
        // The grid scrolls vertically by Walker.cameraX, and the clip keeps the cells inside the
        // visible rows.
        g.translate(0, -Walker.cameraX);
        for (int i = 0; i < count; i++) {
            int x = i % COLUMNS * cellSize;
            int y = i / COLUMNS * cellSize;
            g.setColor(0x2B4A6B);
            g.drawRect(x + 1, y + 1, cellSize - 3, cellSize - 3);
            // The selected cell gets an outer frame unless the highlight is hidden.
            if (i == selectedIndex && !hideHighlight) {
                g.setColor(0xF0C040);
                g.drawRect(x, y, cellSize - 1, cellSize - 1);
            }
            MenuItem item = (MenuItem) items.elementAt(i);
            if (item != null) {
                item.paint(g, x, y);
            }
        }
        // Restores the scroll offset so the info lines stay fixed under the grid.
        g.translate(0, Walker.cameraX);
        g.setClip(0, 0, screenWidth, viewHeight);
        BitmapFont font = GameCanvas.font;
        if (font == null) {
            return;
        }
        // The info lines start a small gap below the visible rows, each line centred.
        int y = rowCount * cellSize + 5 * Scale.factor;
        for (int i = 0; i < lines.size(); i++) {
            font.drawText(g, (String) lines.elementAt(i), screenWidth / 2, y, 2);
            y += font.lineHeight();
        }
        // The amount line appears only when more than 1 is chosen.
        if (amount > 1) {
            font.drawText(g, Strings.amountLabel + amount, screenWidth / 2, y, 2);
        }
    }
}
