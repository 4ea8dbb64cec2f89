package unnamed;

import javax.microedition.lcdui.Graphics;

// Root of every screen, dialog and command listener; holds the layout metrics set by GameCanvas.sizeChanged.
public abstract class Scale {
    // 1 = normal, 2 = double-size graphics
    public static int factor = 1;
    /**
     * Static defaults, one value for every screen, until sizeChanged sets the real metrics.
     */
    public static int lineHeight = 12;
    public static int fontHeight = 10;
    public static int smallLineHeight = 10;
    public static int titleSpacing = 4;
    public static int margin = 4;
    public static int gap = 2;
    public static int bottomGap = 4;
    public static byte lineGap = 2;
    public static int textGap = 4;
    public static int timerGap = 12;
    public static int maxId = 105;

    // soft keys
    public MenuItem leftCommand;
    public MenuItem rightCommand;
    public MenuItem centerCommand;
    public boolean hideHighlight;
    public boolean gridHighlightHidden;
    public int state;
    public boolean dirty;

    static void setFactor(int f) {
        factor = f;
        GameObject.tileSize = f; // map objects scale with the screen (set even if GameObject was loaded earlier)
    }

    public void setHighlightHidden(boolean hide) {
        // Both flags are always set together here.
        hideHighlight = gridHighlightHidden = hide;
    }

    public void setState(int index, boolean fire) {
        // fire is ignored by the base class.
        state = index;
    }

    // command callback (soft keys, dialog buttons); subclasses override one of the names
    public void handleCommand(int id, int index) {
        // Each name forwards to the next, so a subclass may override any one of handleCommand,
        // onCommand or onMenuSelect; overriding an earlier one skips the later ones unless it
        // calls super.
        onCommand(id, index);
    }

    public void onCommand(int id, int index) {
        onMenuSelect(id, index);
    }

    public void onMenuSelect(int id, int index) {
    }

    // popup-pick callback
    public void handle(int id, int index) {
        // handle, onSelect and onSubAction chain the same way.
        onSelect(id, index);
    }

    public void onSelect(int id, int index) {
        onSubAction(id, index);
    }

    public void onSubAction(int id, int index) {
    }

    // handler callback of a MenuItem built with a listener
    public void onCommand(int id) {
        // The same chain for one-argument commands; the base does nothing at the end.
        onMenuAction(id);
    }

    public void onMenuAction(int id) {
    }

    public void update() {
    }

    public void tick() {
    }

    public void handleInput() {
        // A subclass overriding handleInput must call super, or the soft-key bar stops reacting to
        // taps.
        pollInput();
    }

    // soft keys: keypad codes are fired by the canvas, taps on the bar here
    public void pollInput() {
        GameCanvas.pollSoftKeys(this);
    }

    public void keyPressed(int keyCode) {
    }

    public void paint(Graphics g) {
        // The soft keys are drawn here, so a subclass that skips super.paint has no bar.
        GameCanvas.paintSoftKeys(g, this);
    }
}
