/*
 * Shows one tutorial or guide text at a time, with shared static state for the step, the guide
 * topic and visibility. Each show method wraps its text into lines and makes this dialog
 * GameCanvas.activeDialog. paint sizes a panel to those lines above the bottom bar. rebuild moves
 * to the next step and clears loaded. dismiss hides the dialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Tutorial overlay: one guide step at a time in a box at the bottom; OK (DismissAction) closes it.
public class Dialog extends BaseDialog {
    // farm tutorial step, world tutorial step
    public static int step;
    public static int guideStep;
    public static boolean visible;
    public static boolean loaded;
    private String[] lines = new String[0];

    public Dialog() {
        leftCommand = new MenuItem(Strings.optionPrimary, new DismissAction(this));
    }

    // the farm tutorial: the step's tab title
    public void show(String[] tabs) {
        // The step wraps around the tab list: step 5 with 3 tabs shows tabs[2]. A null or empty
        // list opens a blank box.
        open(tabs != null && tabs.length > 0 ? tabs[step % tabs.length] : "");
        loaded = true;
    }

    public void showGuide(int topic) {
        open(Strings.helpText);
        // The topic is stored after opening; the map variants read it back, and showGuideForMap13
        // moves one topic ahead.
        guideStep = topic;
    }

    public void showGuideForMap9() {
        showGuide(guideStep);
    }

    public void showGuideForMap13() {
        showGuide(guideStep + 1);
    }

    public void showGuideForMap23() {
        showGuide(guideStep);
    }

    private void open(String text) {
        // The wrap width leaves 12 units of margin on each side at the current scale factor.
        lines = GameCanvas.font.wrapText(text == null ? "" : text, GameCanvas.screenWidth - 24 * Scale.factor);
        visible = true;
        GameCanvas.activeDialog = this;
    }

    // next step after a tutorial action
    public static void rebuild() {
        step++;
        // Clears the flag that show sets.
        loaded = false;
    }

    public static void dismiss(Dialog d) {
        visible = false;
        // Clears the canvas's active dialog only if it is still this one, so a dialog opened since
        // then stays active.
        if (GameCanvas.activeDialog == d) {
            GameCanvas.activeDialog = null;
        }
    }

    public void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // The box is one line taller than the text and ends 4 px above the bottom bar: 3 lines at
        // lineHeight 12 give h 48.
        int h = (lines.length + 1) * Scale.lineHeight, y = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - h - 4;
        GameCanvas.skin.drawPanel(g, 4, y, GameCanvas.screenWidth - 8, h);
        for (int i = 0; i < lines.length; i++) {
            GameCanvas.font.drawText(g, lines[i], GameCanvas.centerX, y + Scale.lineHeight / 2 + i * Scale.lineHeight, 2);
        }
        super.paint(g);
    }
}
