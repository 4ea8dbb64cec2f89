package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Mini-game lobby, second page: the tables of one room (S->C 7). A free table is joined at once
// (op 8 room, table, ""); a locked one asks for its password first (HeroSyncAction).
public final class BattleState extends BaseScreen {
    private static BattleState instance;
    // mode chosen for the next table and the one restored when a game starts
    public static byte activeMode;
    public static byte defaultMode;
    public static byte activeValue;
    // room id sent in S->C 7
    public byte roomId;
    // ItemDef: type = table id, category = players, rarity = seats, stackable = locked,
    // equipped = playing, price = bet, name = bet text
    public Vector items = new Vector();
    public int selectedIndex;
    // room the tables belong to; table id used by the quick join (-1 = any)
    public byte room;
    public int argument = -1;

    public static BattleState getInstance() {
        if (instance == null) {
            instance = new BattleState();
        }
        return instance;
    }

    private BattleState() {
        leftCommand = new MenuItem(Strings.startLabel, 2);
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 1);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0);
    }

    /** Back at the table list: no table is current; seats of the next table go to the card table. */
    public void show() {
        // The packet handler is reinstalled on every show; RoomScreen becomes the state only if
        // none was set.
        GameState.active = false;
        if (ServerPacketHandler.state == null) {
            ServerPacketHandler.state = RoomScreen.getInstance();
        }
        ServerPacketHandler.installHandler();
        super.show();
    }

    /** Takes the new list; keeps the cursor inside it. */
    public void refreshList() {
        // room follows roomId, so joins go to the room of the newest list.
        room = roomId;
        // An empty list leaves the cursor at 0; case 1 of handleCommand checks the size again.
        if (selectedIndex >= items.size()) {
            selectedIndex = items.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        dirty = true;
    }

    /**
     * Out-of-range indexes are ignored. Picking the row that is already current with fire set acts
     * as the select command; any other row is only selected.
     */
    public void setState(int index, boolean fire) {
        if (index >= 0 && index < items.size()) {
            boolean same = index == selectedIndex;
            selectedIndex = index;
            if (fire && same) {
                handleCommand(1, -1);
            }
        }
    }

    public void handleInput() {
        if (items.size() > 0) {
            if (GameCanvas.isKeyHeld(2)) {
                selectedIndex = (selectedIndex + items.size() - 1) % items.size();
            } else if (GameCanvas.isKeyHeld(8)) {
                selectedIndex = (selectedIndex + 1) % items.size();
            }
        }
        super.handleInput();
    }

    public void handleCommand(int id, int index) {
        switch (id) {
        case 0:
            TurnController.getInstance().show();
            break;
        case 1:
            if (selectedIndex < items.size()) {
                ItemDef table = (ItemDef) items.elementAt(selectedIndex);
                // A locked table (stackable) is joined through the password dialog; a free one is
                // joined at once with an empty password.
                if (table.stackable) {
                    GameCanvas.session.post(Strings.passwordLabel, new HeroSyncAction(this), 2);
                } else {
                    GameCanvas.showWaiting(Strings.loadingText);
                    ActionPackets.getInstance().sendTextCommand(room, table.type, "");
                }
            }
            break;
        case 2:
            // Quick join: -1 stands for any table of the room.
            argument = -1;
            GameCanvas.session.post(Strings.passwordLabel, new SendCommandAction(this), 2);
            break;
        }
    }

    public void paint(Graphics g) {
        g.setColor(0x102040);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int row = 18 * Scale.factor;
        // Scrolls so the selected row and the one after it stay on screen. For example, with row
        // 18, height 160 and index 8: top = 4 - max(0, 180 - 124) = -52.
        int top = 4 - Math.max(0, (selectedIndex + 2) * row - (GameCanvas.screenHeight - 2 * row));
        for (int i = 0; i < items.size(); i++) {
            ItemDef t = (ItemDef) items.elementAt(i);
            int y = top + i * row;
            // Selected rows are green, tables in play grey, the others white.
            g.setColor(i == selectedIndex ? 0x00FF00 : t.equipped ? 0x808080 : 0xFFFFFF);
            g.drawString(String.valueOf(t.type), 8, y, Graphics.LEFT | Graphics.TOP);
            // Shows players/seats, with a star for a locked table.
            g.drawString(t.category + "/" + t.rarity + (t.stackable ? " *" : ""), GameCanvas.screenWidth / 3, y,
                    Graphics.LEFT | Graphics.TOP);
            g.drawString(t.name, GameCanvas.screenWidth - 8, y, Graphics.RIGHT | Graphics.TOP);
        }
        super.paint(g);
    }
}
