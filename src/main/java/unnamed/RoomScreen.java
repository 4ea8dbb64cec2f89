package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The card table (table game 0): the own hand (placed), the cards last played (items, flying to the centre).
// Left/right pick a card, fire marks it, the soft key plays the marked cards (ActionPackets.sendEntries).
public final class RoomScreen extends GameState {
    private static RoomScreen instance;
    public boolean busy;
    public boolean layoutPending;
    public boolean needsRedraw;
    public Vector items = new Vector();
    public Vector placed = new Vector();
    public int itemHash = -1;
    public byte[] itemBytes = new byte[0];
    public MenuItem panel;
    public MenuItem defaultPanel;
    public int spacing = 12;
    public int selected;
    public boolean visible = true;
    // revealed hands at the end of a round, by seat id
    public int revealedId;
    public byte[] revealed;

    private RoomScreen() {
        defaultPanel = new MenuItem(Strings.SELECT_LABEL, 1);
        // altPanel belongs to GameState, so this constructor replaces the shared one.
        altPanel = new MenuItem(Strings.DEFAULT_KEY, 1);    // plays the marked cards
    }

    // Soft key 1: plays the marked cards (none = pass).
    public void handleCommand(int id, int index) {
        // busy blocks a second play until update clears it when the turn is no longer ours.
        if (id == 1 && !busy) {
            Vector played = new Vector();
            ItemSprite2[] marked = getSlots();
            byte[] codes = new byte[marked.length];
            for (int i = 0; i < marked.length; i++) {
                played.addElement(marked[i]);
                codes[i] = marked[i].kind;
            }
            // beats expects sorted arrays, so the codes are sorted; the played vector keeps hand
            // order.
            ByteArrayUtil.sortAscending(codes);
            // No marked cards skips the check and is sent as a pass.
            if (codes.length > 0 && !beats(codes, itemBytes)) {
                showNotice(Strings.badPlayText);
                return;
            }
            busy = true;
            ActionPackets.getInstance().sendEntries(played);
        } else if (id != 1) {
            super.handleCommand(id, index);
        }
    }

    /** The client's rule: a valid pattern that beats the cards on the table (same pattern and size, higher top
     *  card), or a four / three pairs on a single two, four pairs / a four on a pair of twos. Sorted arrays. */
    public static boolean beats(byte[] play, byte[] table) {
        byte p = ByteArrayUtil.classifyPattern(play);
        // An invalid play never beats; on an empty table any valid pattern does.
        if (p < 0 || table.length == 0) {
            return p >= 0;
        }
        byte t = ByteArrayUtil.classifyPattern(table);
        if (p == t && play.length == table.length) {
            // Same pattern and size: the highest card decides, e.g. top code 41 beats 38.
            return play[play.length - 1] > table[table.length - 1];
        }
        // Otherwise only a table topped by rank 12 (codes 48 to 51) can be beaten: pattern 6 or 4
        // on pattern 0, pattern 5 or 6 on pattern 2.
        return table[table.length - 1] / 4 == 12 && (t == 0 && (p == 6 || p == 4) || t == 2 && (p == 5 || p == 6));
    }

    public static RoomScreen getInstance() {
        if (instance == null) instance = new RoomScreen();
        return instance;
    }

    // Card spacing from the screen width.
    public static void updateLayout() {
        RoomScreen r = getInstance();
        // Spacing is at least 6 and at most 14 per factor; e.g. width 240 at factor 1 gives (240 -
        // 40) / 13 = 15, capped to 14.
        r.spacing = Math.max(6, Math.min(14 * Scale.factor, (GameCanvas.screenWidth - 40) / 13));
        r.refreshLayout();
    }

    public final void clearItems() {
        items = new Vector();
        itemHash = -1;
        itemBytes = new byte[0];
        needsRedraw = true;
    }

    public final void revealItems(int actorId, byte[] cards) {
        revealedId = actorId;
        revealed = cards;
        needsRedraw = true;
    }

    // A new deal: the 13 cards of the own hand.
    public final void applyLayout(int timeLimit, byte mode, Vector cards) {
        placed = cards;
        GameCanvas.hideWaiting();    // the "loading" box of the game start (61)
        selected = 0;
        revealed = null;
        // Emptying the table cards lets the first play of a deal be any valid pattern.
        clearItems();
        updateLayout();
        show();
    }

    // The marked cards of the hand.
    public final ItemSprite2[] getSlots() {
        Vector v = new Vector();
        for (int i = 0; i < placed.size(); i++) {
            ItemSprite2 c = (ItemSprite2) placed.elementAt(i);
            // A non-zero category marks a card; marked cards are returned in hand order.
            if (c.category != 0) v.addElement(c);
        }
        ItemSprite2[] a = new ItemSprite2[v.size()];
        v.copyInto(a);
        return a;
    }

    public final void setVisible(boolean v) {
        visible = v;
        // Hiding the hand also unmarks every card, so nothing stays marked when it reappears.
        for (int i = 0; !v && i < placed.size(); i++) ((ItemSprite2) placed.elementAt(i)).category = 0;
        needsRedraw = true;
    }

    // Lays the hand out along the bottom edge.
    public final void refreshLayout() {
        int n = placed.size();
        // Centred on the screen: e.g. 13 cards at spacing 14 start 91 left of centre.
        int x0 = GameCanvas.centerX - n * spacing / 2;
        int y0 = GameCanvas.screenHeight - 60;
        for (int i = 0; i < n; i++) {
            ItemSprite2 c = (ItemSprite2) placed.elementAt(i);
            c.x = c.targetX = x0 + i * spacing;
            // Marked cards sit 8 pixels higher.
            c.y = c.targetY = y0 - (c.category != 0 ? 8 : 0);
        }
        needsRedraw = true;
    }

    public final void updateSlot(int actorId, byte cardsLeft, int money, int points) {
        Actor a = findPlayer(actorId);
        if (a != null) {
            a.count = cardsLeft;
            a.setMoney(money);    // the seat's money after the round
            a.points = points;
        }
        needsRedraw = true;
    }

    public void update() {
        for (int i = 0; i < items.size(); i++) ((ItemSprite2) items.elementAt(i)).step();
        int n = placed.size();
        // The turn is ours only when mode equals our player id.
        if (n == 0 || mode != GameMidlet.player.id) {
            busy = false;    // not our turn: no play of ours is pending
            leftCommand = tableCommand;
            return;
        }
        // On our turn the left key shows the play panel once a card has been marked or unmarked.
        leftCommand = panel != null ? panel : tableCommand;
    }

    // On the own turn the arrows pick a card and fire marks it (before the soft keys see fire: chat stays on it
    // between turns).
    public void handleInput() {
        int n = placed.size();
        if (n > 0 && mode == GameMidlet.player.id) {
            if (GameCanvas.isKeyHeld(4) && selected > 0) selected--;
            if (GameCanvas.isKeyHeld(6) && selected < n - 1) selected++;
            // selected < n guards the elementAt; toggling re-lays the hand and swaps the soft key
            // between select and play.
            if (GameCanvas.isKeyHeld(5) && selected < n) {
                ItemSprite2 c = (ItemSprite2) placed.elementAt(selected);
                c.category = (byte) (c.category != 0 ? 0 : 1);
                refreshLayout();
                panel = getSlots().length == 0 ? defaultPanel : GameState.altPanel;
            }
        }
        super.handleInput();
    }

    // A card: white face with its code (rank = code / 4, suit = code % 4, as ByteArrayUtil compares them).
    private static void drawCard(Graphics g, ItemSprite2 c, boolean hi) {
        int w = 14 * Scale.factor;
        int h = 20 * Scale.factor;
        g.setColor(hi ? 0xFFFFA0 : 0xFFFFFF);
        g.fillRect(c.x, c.y, w, h);
        g.setColor(0);
        g.drawRect(c.x, c.y, w, h);
        // Suits 0 and 2 (even codes) are drawn black, 1 and 3 red.
        g.setColor(c.kind % 2 == 0 ? 0 : 0xC00000);
        // Only the rank is printed, e.g. code 45 shows 11.
        g.drawString(String.valueOf(c.kind / 4), c.x + 2, c.y + 2, 0);
    }

    public void paint(Graphics g) {
        super.paint(g);
        for (int i = 0; i < items.size(); i++) drawCard(g, (ItemSprite2) items.elementAt(i), false);
        // A hidden hand is not drawn; the selected card gets the yellow face.
        for (int i = 0; visible && i < placed.size(); i++) drawCard(g, (ItemSprite2) placed.elementAt(i), i == selected);
        needsRedraw = false;
    }
}
