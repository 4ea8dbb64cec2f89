/*
 * Keeps one instance, so selectedIndex survives between openings. refresh or refreshWithTarget
 * chooses whether a pick goes to a target and pulls the cursor back into the list. Up and down
 * keys wrap around the list. Any command, including back, ends by returning to Battle.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// The player's action list over the map (Battle.labels: id, text, icon, status); picking one
// sends it to the selected target (ActorRegistry.target) or uses it alone.
public final class BattleScreen2 extends BaseScreen {
    private static BattleScreen2 instance;
    public int selectedIndex;
    /**
     * Set by whichever refresh ran last and only read when a row is picked.
     */
    private boolean withTarget;

    public static BattleScreen2 getInstance() {
        if (instance == null) {
            instance = new BattleScreen2();
        }
        return instance;
    }

    private BattleScreen2() {
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 1);
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0);
    }

    public void refresh() {
        withTarget = false;
        clamp();
    }

    public void refreshWithTarget() {
        withTarget = true;
        clamp();
    }

    private void clamp() {
        if (selectedIndex >= Battle.labels.size()) {
            // On an empty list this gives -1, which the next check raises to 0, so the cursor sits
            // at 0 with no rows.
            selectedIndex = Battle.labels.size() - 1;
        }
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        dirty = true;
    }

    public void handleInput() {
        int n = Battle.labels.size();
        if (n > 0) {
            if (GameCanvas.isKeyHeld(2)) {
                // Adding n - 1 instead of subtracting 1 keeps the value non-negative: index 0 with
                // n = 4 wraps to 3.
                selectedIndex = (selectedIndex + n - 1) % n;
            } else if (GameCanvas.isKeyHeld(8)) {
                selectedIndex = (selectedIndex + 1) % n;
            }
        }
        super.handleInput();
    }

    public void handleCommand(int id, int index) {
        // The bounds check covers the empty list, where selectedIndex is 0 but there is no row 0.
        if (id == 1 && selectedIndex < Battle.labels.size()) {
            Label l = (Label) Battle.labels.elementAt(selectedIndex);
            // -1 goes out when there is no target mode or the registry's target is not an Actor.
            int target = withTarget && ActorRegistry.target instanceof Actor ? ((Actor) ActorRegistry.target).id : -1;
            EventBus.getInstance().useItemOn(target, l.scrollOffset, 0);
        }
        Battle.getInstance().show();
    }

    public void update() {
        Battle.getInstance().update();
    }

    public void paint(Graphics g) {
        Battle.getInstance().paintOverlay(g);
        // Rows scale with Scale.factor, and the backing box spans every row plus 4 pixels above
        // and below.
        int row = 18 * Scale.factor;
        int top = GameCanvas.screenHeight / 4;
        g.setColor(0x202020);
        g.fillRect(8, top - 4, GameCanvas.screenWidth - 16, Battle.labels.size() * row + 8);
        for (int i = 0; i < Battle.labels.size(); i++) {
            Label l = (Label) Battle.labels.elementAt(i);
            // Yellow for the cursor comes first, then grey for a non-zero status, otherwise white.
            g.setColor(i == selectedIndex ? 0xFFFF00 : l.status != 0 ? 0x808080 : 0xFFFFFF);
            g.drawString(l.text, 16, top + i * row, Graphics.LEFT | Graphics.TOP);
        }
        super.paint(g);
    }
}
