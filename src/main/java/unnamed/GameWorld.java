/*
 * Keeps the single 8x8 board of the swap duel and turns server board states and local keys into
 * moves. Boards arrive through applyBoardUpdate and setBoard, which lay out the cells and set
 * ready. update then moves a cursor, and the second pick of a neighbouring cell calls swap. swap
 * keeps the exchange only when hasMatch finds a line, sends the board and clears ready until the
 * next board arrives. refresh lets pieces fall, and paint draws board, sparks, health and
 * messages.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The 8x8 board duel (table game 2): the own move swaps two neighbouring pieces (sent as changed cells).
public final class GameWorld extends BaseScreen {
    private static GameWorld instance;
    /**
     * Indexed [row][column]; cursor and picked hold the flat index row*8+column.
     */
    public final Cell[][] board = new Cell[8][8];
    public Vector scores = new Vector();
    public boolean paused;
    public boolean ready;
    public boolean forceReload;
    public boolean hasTarget;
    public boolean selfUpdated;
    public boolean changed;
    /**
     * Input and swaps are taken only while this equals the local player's id.
     */
    public int selfId;
    public int lastActorId;
    public int target = -1;
    public byte turn;
    // soft-key sets (GameState.defaultState); state = now, pendingState = after the pending move
    public MenuItem state;
    public MenuItem pendingState;
    public MenuItem mainState;
    public MenuItem resumeState;
    public Vector messages = new Vector();
    /**
     * Cells reused as particles: x, y, vx, vy and age.
     */
    private final Vector sparks = new Vector();
    private int cursor;
    /**
     * -1 means no cell picked.
     */
    private int picked = -1;

    private GameWorld() {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) board[r][c] = new Cell();
        }
        layout();
        rightCommand = new MenuItem(Strings.leaveLabel, 7);
    }

    /** Leave: as the table's own leave key. */
    public void handleCommand(int id, int index) {
        if (id == 7 && GameState.tableScreen != null) {
            GameState.tableScreen.handleCommand(7, index);
        }
    }

    public static GameWorld getInstance() {
        if (instance == null) instance = new GameWorld();
        return instance;
    }

    private int cellSize() {
        // The board side fits the width or the height minus 40, with at least 8 px per cell:
        // 240x320 gives min(240,280)/8 = 30.
        return Math.max(8, Math.min(GameCanvas.screenWidth, GameCanvas.screenHeight - 40) / 8);
    }

    // Cell pixel positions.
    private void layout() {
        int s = cellSize();
        // Centred horizontally; rows start 20 px from the top.
        int x0 = (GameCanvas.screenWidth - 8 * s) / 2;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                board[r][c].tileX = x0 + c * s;
                board[r][c].tileY = 20 + r * s;
            }
        }
    }

    // A move was picked but not yet sent.
    public boolean hasPending() {
        return picked != -1;
    }

    public void setBoard(byte[][] b) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                // The sent array must be at least 8x8; the flags are cleared so no earlier marks
                // survive.
                board[r][c].piece = b[r][c];
                board[r][c].changed = board[r][c].marked = false;
            }
        }
        layout();
        ready = true;
        show();
    }

    public void applyBoardUpdate(int actorId, byte turn, byte[][] b) {
        // a new duel: the fighters start with the hit points sent in 20 (read into size)
        for (int i = 0; i < GameState.actors.size(); i++) {
            Actor a = (Actor) GameState.actors.elementAt(i);
            a.setHealth(a.size);
        }
        messages = new Vector();
        GameState.reset();
        GameCanvas.hideWaiting();    // the "loading" box of the game start (61)
        lastActorId = actorId;
        this.turn = turn;
        setBoard(b);
    }

    // Back to no pick, no pending move.
    public void reset() {
        picked = -1;
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) board[r][c].changed = board[r][c].marked = false;
        }
        pendingState = null;
    }

    // The next turn.
    public void advance() {
        reset();
        paused = false;
        // The long literal keeps the multiplication out of int range limits.
        GameState.deadline = System.currentTimeMillis() + GameState.timeoutSeconds * 1000L;
    }

    // Lets pieces fall into the emptied cells (-1) column by column.
    public void refresh() {
        for (int c = 0; c < 8; c++) {
            // w is the next free row from the bottom; pieces found going up are packed into rows
            // 7, 6, ..., and the rows above stay -1.
            int w = 7;
            for (int r = 7; r >= 0; r--) {
                if (board[r][c].piece != -1) {
                    byte p = board[r][c].piece;
                    // Cleared before writing, so a piece whose target row is its own row (r == w)
                    // is not lost.
                    board[r][c].piece = -1;
                    board[w--][c].piece = p;
                }
            }
        }
        GameCanvas.refresh();
    }

    public void setMessages(Vector lines) {
        messages = lines;
    }

    public void spawnEffect(int x, int y, int piece) {
        for (int i = 0; i < 4; i++) {
            Cell s = new Cell(x, y);
            // vx is -4..4 and vy is 0..-5, so the sparks burst upward.
            s.vx = GameUtil.random.nextInt(9) - 4;
            s.vy = -GameUtil.random.nextInt(6);
            s.piece = (byte) piece;
            sparks.addElement(s);
        }
    }

    public void update() {
        leftCommand = state;
        for (int i = sparks.size() - 1; i >= 0; i--) {
            Cell s = (Cell) sparks.elementAt(i);
            s.x += s.vx;
            // vy rises by one each frame as gravity; a spark is dropped after 21 frames, and the
            // loop walks backward so removals skip nothing.
            s.y += s.vy++;
            if (++s.age > 20) sparks.removeElementAt(i);
        }
        // Sparks keep moving, but the cursor stops when paused, on the other side's turn, or while
        // the board is not ready.
        if (paused || selfId != GameMidlet.player.id || !ready) return;
        if (GameCanvas.isKeyHeld(4) && cursor % 8 > 0) cursor--;
        if (GameCanvas.isKeyHeld(6) && cursor % 8 < 7) cursor++;
        if (GameCanvas.isKeyHeld(2) && cursor >= 8) cursor -= 8;
        if (GameCanvas.isKeyHeld(8) && cursor < 56) cursor += 8;
        if (GameCanvas.isKeyHeld(5)) {
            // Neighbours differ by 1 (same row) or 8 (same column). Otherwise the cursor becomes
            // the new pick; picked 7 with cursor 8 passes here with d = 1, but swap refuses it and
            // the pick is cleared.
            int d = picked < 0 ? 0 : Math.abs(picked - cursor);
            if (picked < 0 || d != 1 && d != 8) {
                picked = cursor;
            } else {
                swap(picked, cursor);
                picked = -1;
            }
        }
    }

    /** The own move: swaps two neighbouring pieces and sends them; a swap that makes no line is refused. */
    public boolean swap(int from, int to) {
        int d = Math.abs(from - to);
        // Refused unless it is the player's ready turn and the cells are vertical neighbours or
        // horizontal neighbours in one row.
        if (!ready || selfId != GameMidlet.player.id || d != 8 && (d != 1 || from / 8 != to / 8)) {
            return false;
        }
        Cell a = board[from / 8][from % 8];
        Cell b = board[to / 8][to % 8];
        byte p = a.piece;
        a.piece = b.piece;
        b.piece = p;
        // Swaps back and shows the refusal text when no line appears.
        if (!hasMatch(board)) {
            b.piece = a.piece;
            a.piece = p;
            messages = new Vector();
            messages.addElement(Strings.badMoveText);
            return false;
        }
        a.changed = b.changed = true;
        // No further moves until the next board comes through setBoard.
        ready = false;
        ActionPackets.getInstance().sendGridUpdate(board);
        return true;
    }

    /** The board's rule: somewhere a row or a column of three equal pieces. */
    public static boolean hasMatch(Cell[][] b) {
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                byte p = b[r][c].piece;
                // Empty cells (-1) never count; c < 6 and r < 6 keep the right and down checks
                // inside the board.
                if (p >= 0 && (c < 6 && b[r][c + 1].piece == p && b[r][c + 2].piece == p
                        || r < 6 && b[r + 1][c].piece == p && b[r + 2][c].piece == p)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static final int[] COLORS = {0xE03030, 0x30C030, 0x3060E0, 0xE0E030, 0xC040C0, 0x30C0C0, 0xF08020, 0xFFFFFF};

    public void paint(Graphics g) {
        g.setColor(0x202040);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int s = cellSize();
        for (int r = 0; r < 8; r++) {
            for (int c = 0; c < 8; c++) {
                Cell cell = board[r][c];
                if (cell.piece >= 0) {
                    // The modulo keeps any piece value inside the 8 colours.
                    g.setColor(COLORS[cell.piece % COLORS.length]);
                    g.fillArc(cell.tileX + 2, cell.tileY + 2, s - 4, s - 4, 0, 360);
                }
                if (r * 8 + c == cursor || r * 8 + c == picked) {
                    g.setColor(r * 8 + c == picked ? 0xFF0000 : 0xFFFFFF);
                    g.drawRect(cell.tileX, cell.tileY, s - 1, s - 1);
                }
            }
        }
        for (int i = 0; i < sparks.size(); i++) {
            Cell p = (Cell) sparks.elementAt(i);
            // Masking to 7 bits keeps the index non-negative: -1 gives 127, and 127 % 8 = 7
            // selects white.
            g.setColor(COLORS[(p.piece & 0x7F) % COLORS.length]);
            g.fillRect(p.x, p.y, 2, 2);
        }
        g.setColor(0xFFFFFF);
        for (int i = 0; i < GameState.actors.size(); i++) {
            Actor a = (Actor) GameState.actors.elementAt(i);
            // The first actor is drawn at the left and the others at the right; an asterisk marks
            // the local player.
            g.drawString(a.name + " " + a.getHealth() + (a.id == selfId ? " *" : ""), i == 0 ? 2 : GameCanvas.screenWidth - 2, 2,
                    (i == 0 ? Graphics.LEFT : Graphics.RIGHT) | Graphics.TOP);
        }
        // Lines are stacked upward, 14 px apart, from 40 px above the bottom.
        for (int i = 0; i < messages.size(); i++) g.drawString((String) messages.elementAt(i), 2, GameCanvas.screenHeight - 40 - i * 14, 0);
        super.paint(g);
    }
}
