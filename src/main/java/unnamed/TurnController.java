package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Mini-game lobby: the grid of rooms (S->C 6), grouped under header cells by level. Choosing a
// room asks for its tables (op 7 room), which BattleState shows.
public final class TurnController extends BaseScreen {
    /**
     * Created on first use and kept for the whole run, so the room list and cursor survive leaving
     * the lobby and coming back.
     */
    private static TurnController instance;
    // ByteTriple: typeId = room id (-1 group header, -2 filler), flags, value = group
    public Vector entries = new Vector();
    public int columns = 4;
    public int selectedIndex;
    private int cell;

    public static TurnController getInstance() {
        if (instance == null) {
            instance = new TurnController();
        }
        return instance;
    }

    private TurnController() {
        // columns are needed before the first layout(): the room packet pads the groups with them
        cell = 40 * Scale.factor;
        // At least one column even on a screen narrower than a cell, so the / and % by columns
        // below never divide by zero. E.g. width 240, factor 1: (240 - 8) / 40 = 5 columns.
        columns = Math.max(1, (GameCanvas.screenWidth - 8) / cell);
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 1);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0);
    }

    /** A table game starts: shows its screen (a table screen also gets the seats). */
    public static void open(int kind, BaseScreen screen) {
        if (screen instanceof GameState) {
            ServerPacketHandler.state = (GameState) screen;
        }
        screen.show();
    }

    /** The lobby's packets go to ServerPacketHandler while the room list is up. */
    public void show() {
        // Installed before the screen shows, so a room packet that arrives at once already reaches
        // this handler.
        ServerPacketHandler.installHandler();
        super.show();
    }

    /** Puts the cursor on a room after the list changed. */
    public void layout() {
        if (selectedIndex >= entries.size()) {
            selectedIndex = 0;
        }
        skipHeaders(1);
    }

    /**
     * Moves one cell at a time in the given direction until it reaches a room (typeId >= 0). The
     * count bound stops it after one lap when the list holds only headers and fillers. An empty
     * list does nothing.
     */
    private void skipHeaders(int step) {
        for (int n = 0; n < entries.size() && ((ByteTriple) entries.elementAt(selectedIndex)).typeId < 0; n++) {
            selectedIndex = (selectedIndex + step + entries.size()) % entries.size();
        }
    }

    /**
     * Touch selection: the first tap on a cell only moves the cursor, and a second tap on the same
     * cell with fire set acts as Select. Out-of-range indexes are ignored.
     */
    public void setState(int index, boolean fire) {
        if (index >= 0 && index < entries.size()) {
            boolean same = index == selectedIndex;
            selectedIndex = index;
            if (fire && same) {
                handleCommand(1, -1);
            }
        }
    }

    public void handleInput() {
        if (entries.size() > 0) {
            int step = 0;
            if (GameCanvas.isKeyHeld(4)) {
                step = -1;
            } else if (GameCanvas.isKeyHeld(6)) {
                step = 1;
            } else if (GameCanvas.isKeyHeld(2)) {
                // Up and down move a whole row, and they wrap across the entire list, not within a
                // column.
                step = -columns;
            } else if (GameCanvas.isKeyHeld(8)) {
                step = columns;
            }
            if (step != 0) {
                // Adding the size before % keeps a negative step from giving a negative index.
                // E.g. 12 entries, index 1, step -4: (1 - 4 + 12) % 12 = 9.
                selectedIndex = (selectedIndex + step + entries.size()) % entries.size();
                // Header and filler cells are passed over in the direction of travel, so a move
                // that lands on a header ends on the next room beyond it.
                skipHeaders(step > 0 ? 1 : -1);
            }
        }
        super.handleInput();
    }

    public void handleCommand(int id, int index) {
        // Select on a header or filler does nothing. The room id is stored in BattleState before
        // the request, so the reply is shown for that room.
        if (id == 1 && selectedIndex < entries.size()) {
            ByteTriple room = (ByteTriple) entries.elementAt(selectedIndex);
            if (room.typeId >= 0) {
                BattleState.getInstance().room = room.typeId;
                GameCanvas.showWaiting(Strings.loadingText);
                ActionPackets.getInstance().sendFlag(room.typeId);
            }
        } else if (id == 0) {
            GameState.active = false;
            BattleHandler.register();
            Battle.getInstance().show();
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x102040);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int left = (GameCanvas.screenWidth - columns * cell) / 2;
        // Scrolls the grid up once the selected row would sit below the last two cell heights of
        // the screen. E.g. height 320, cell 40, row 7: 280 - 240 = 40 px up, so top = -36.
        int top = 4 - Math.max(0, selectedIndex / columns * cell - (GameCanvas.screenHeight - 2 * cell));
        for (int i = 0; i < entries.size(); i++) {
            ByteTriple e = (ByteTriple) entries.elementAt(i);
            int x = left + i % columns * cell;
            int y = top + i / columns * cell;
            // A filler still takes its grid cell, so the cells after it keep their column, but
            // nothing is drawn.
            if (e.typeId == -2) {
                continue;
            }
            // Headers are yellow, rooms with flag bit 1 are grey, and other rooms are white.
            g.setColor(e.typeId == -1 ? 0xFFCC00 : (e.flags & 1) != 0 ? 0x808080 : 0xFFFFFF);
            if (e.typeId == -1) {
                g.drawString(String.valueOf(e.value), x + 2, y + cell / 3, Graphics.LEFT | Graphics.TOP);
                continue;
            }
            g.drawRect(x + 2, y + 2, cell - 4, cell - 4);
            g.drawString(String.valueOf(e.typeId), x + cell / 2, y + cell / 3, Graphics.HCENTER | Graphics.TOP);
            // The highlight is drawn after the room's own frame, so it sits on top of it.
            if (i == selectedIndex) {
                g.setColor(0x00FF00);
                g.drawRect(x, y, cell, cell);
            }
        }
        super.paint(g);
    }
}
