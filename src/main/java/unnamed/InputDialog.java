/*
 * A single form dialog that places the given text fields under their two prompt lines and installs
 * itself as the canvas dialog. Up and down keys move focus with wraparound, other keys go to the
 * focused field, and the centre command follows the focused field. Cancel or close unfocuses every
 * field and removes the dialog.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// A form of several text fields, each with two prompt lines, and an OK item; right soft key closes.
public class InputDialog extends BaseDialog {
    private static InputDialog instance;
    private TextInputField[] fields = new TextInputField[0];
    private String[][] prompts;
    private String title;
    private int focus;

    public static InputDialog getInstance() {
        if (instance == null) {
            instance = new InputDialog();
        }
        return instance;
    }

    public void show(TextInputField[] fields, String title, String[][] prompts, MenuItem ok) {
        this.fields = fields;
        this.title = title;
        this.prompts = prompts;
        leftCommand = ok;
        rightCommand = new MenuItem(Strings.cancelLabel, 1, this);
        // Each field sits two line heights below the previous one, room for the prompts that paint
        // draws above it at areaY - 2*lineHeight.
        int y = 8 * Scale.factor + Scale.lineHeight;
        for (int i = 0; i < fields.length; i++) {
            y += 2 * Scale.lineHeight;
            fields[i].areaX = 10 * Scale.factor;
            fields[i].areaY = y;
            // A 10*factor margin on each side.
            fields[i].areaWidth = GameCanvas.screenWidth - 20 * Scale.factor;
            y += fields[i].areaHeight + 4;
        }
        setFocus(0);
        GameCanvas.dialog = this;
    }

    private void setFocus(int index) {
        focus = index;
        for (int i = 0; i < fields.length; i++) {
            // An index of -1 unfocuses every field.
            fields[i].setFocused(i == index);
        }
    }

    // unfocus the fields and drop the form
    public static void close() {
        if (instance != null) {
            instance.setFocus(-1);
            // The canvas dialog is cleared only while it is still this form.
            if (GameCanvas.dialog == instance) {
                GameCanvas.dialog = null;
            }
        }
    }

    public static void clear() {
        close();
    }

    public void onCommand(int id) {
        close();
    }

    public void keyPressed(int code) {
        if (focus >= 0 && focus < fields.length) {
            fields[focus].handleKey(code);
        }
    }

    public void update() {
        super.update();
        int n = fields.length;
        if (n > 0 && (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(8))) {
            // Up steps back by adding n-1: with 3 fields, focus 0 goes to 2. Keys are cleared so
            // the new field does not also receive this press.
            setFocus((focus + (GameCanvas.keys[2] ? n - 1 : 1)) % n);
            GameCanvas.clearKeys();
        }
        for (int i = 0; i < n; i++) {
            fields[i].update();
            // Picks up a field that took focus in its own update.
            if (fields[i].focused) {
                focus = i;
            }
        }
        centerCommand = focus >= 0 && focus < n ? fields[focus].getMenuItem() : null;
    }

    public void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        GameCanvas.skin.drawPanel(g, 4, 4, GameCanvas.screenWidth - 8, GameCanvas.screenHeight - 8);
        GameCanvas.font.drawText(g, title == null ? "" : title, GameCanvas.centerX, 8 * Scale.factor, 2);
        for (int i = 0; i < fields.length; i++) {
            int y = fields[i].areaY - 2 * Scale.lineHeight;
            // Tolerates a null or short prompts array.
            for (int k = 0; prompts != null && i < prompts.length && k < prompts[i].length; k++) {
                GameCanvas.font.drawText(g, prompts[i][k], fields[i].areaX, y + k * Scale.lineHeight, 0);
            }
            fields[i].paint(g);
        }
        super.paint(g);
    }
}
