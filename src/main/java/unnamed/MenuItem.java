package unnamed;

import javax.microedition.lcdui.Graphics;

// A command: soft key, dialog button, popup-menu row or grid cell.
public class MenuItem implements Action {
    public String label;
    // command id and item index passed to the receiver
    public int value;
    /**
     * Passed as the index argument of handleCommand; -1 when not given.
     */
    public int extra = -1;
    public Action action;
    public Scale handler;

    public MenuItem(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public MenuItem(String label, int value, int extra) {
        this(label, value);
        this.extra = extra;
    }

    public MenuItem(String label, int value, Scale handler) {
        this(label, value);
        this.handler = handler;
    }

    /**
     * value stays 0 here; the action is what runs.
     */
    public MenuItem(String label, Action action) {
        this.label = label;
        this.action = action;
    }

    // fire: the action, else the handler, else the current screen's command callback
    public void run() {
        fire(GameCanvas.currentScreen);
    }

    /**
     * The first one set wins: action, then handler, then receiver; with none of them nothing
     * happens.
     */
    void fire(Scale receiver) {
        if (action != null) {
            action.execute();
        } else if (handler != null) {
            handler.onCommand(value);
        } else if (receiver != null) {
            receiver.handleCommand(value, extra);
        }
    }

    /**
     * Lets a MenuItem be used wherever an Action is expected.
     */
    public void execute() {
        run();
    }

    // the selection changed: selected items fill the info lines
    public void activate() {
        onClick();
    }

    public void onClick() {
    }

    // cell icon at x, y
    public void paint(Graphics g, int x, int y) {
        draw(g, x, y);
    }

    public void draw(Graphics g, int x, int y) {
    }
}
