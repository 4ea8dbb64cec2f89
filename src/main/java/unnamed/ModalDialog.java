/*
 * A message box holding wrapped text with a column of buttons under it, one button per item. open
 * fills the button list and wraps the text, layout computes the box geometry, and update and paint
 * read it on each frame. The select soft keys, arrow keys and pointer all end in press, which
 * closes the box before firing the chosen item. A single instance is reached through
 * GameCanvas.messageBox.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Message box: wrapped text and one button per item; a button closes the box, then fires.
public class ModalDialog extends BaseDialog {
    public static boolean visible;
    // default button: pressing it is content.run()
    public MenuItem content;
    private final Vector buttons = new Vector();
    private String[] lines = new String[0];
    private Scale listener;
    private int selected;
    private int boxX, boxY, boxW, boxH, rowH, listY;

    /**
     * The soft keys carry this item, whose handler is the dialog itself, so pressing one reaches
     * onCommand and fires the highlighted button.
     */
    private final MenuItem selectItem = new MenuItem(Strings.select, 0, this);

    public static ModalDialog getInstance() {
        return GameCanvas.messageBox;
    }

    public void show(String text, MenuItem ok, Vector more) {
        open(text, ok, more, null);
    }

    // ok may be null; id-only buttons go to the listener, else to the current screen
    void open(String text, MenuItem ok, Vector more, Scale listener) {
        // ok comes first and so is button 0, the one highlighted when the box opens.
        buttons.removeAllElements();
        if (ok != null) {
            buttons.addElement(ok);
        }
        for (int i = 0; more != null && i < more.size(); i++) {
            buttons.addElement(more.elementAt(i));
        }
        this.listener = listener;
        content = buttons.isEmpty() ? null : (MenuItem) buttons.elementAt(0);
        // Without any button there are no soft keys, and the box only goes away through close.
        leftCommand = centerCommand = content == null ? null : selectItem;
        selected = 0;
        // The text wraps 30 scaled pixels narrower than the screen; null text shows as an empty
        // box with buttons.
        lines = GameCanvas.font.wrapText(text == null ? "" : text, GameCanvas.screenWidth - 30 * Scale.factor);
        layout();
        visible = true;
        GameCanvas.dialog = this;
    }

    private void layout() {
        rowH = BaseScreen.menuRowHeight;
        boxW = GameCanvas.screenWidth - 16 * Scale.factor;
        // With factor 1, 3 lines of 14, 2 rows of 20: 42+40+20 = 102 pixels, capped at the screen
        // height above the bottom bar.
        boxH = lines.length * Scale.lineHeight + buttons.size() * rowH + 20 * Scale.factor;
        if (boxH > GameCanvas.screenHeight - GameCanvas.bottomBarHeight) {
            boxH = GameCanvas.screenHeight - GameCanvas.bottomBarHeight;
        }
        boxX = (GameCanvas.screenWidth - boxW) / 2;
        boxY = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight - boxH) / 2;
        // Button rows fill the bottom of the box, 6 scaled pixels above its lower edge.
        listY = boxY + boxH - buttons.size() * rowH - 6 * Scale.factor;
    }

    public void onCommand(int id) {
        press(selected);
    }

    private void press(int index) {
        // An empty button list leaves every press here ignored.
        if (index < 0 || index >= buttons.size()) {
            return;
        }
        MenuItem item = (MenuItem) buttons.elementAt(index);
        // Closing first means a button that opens another dialog keeps it, since close only clears
        // GameCanvas.dialog while it is this box.
        close();
        // A button with value -1 and neither action nor handler just closes the box.
        if (item.value != -1 || item.action != null || item.handler != null) {
            item.fire(listener != null ? listener : GameCanvas.currentScreen);
        }
    }

    public void close() {
        visible = false;
        if (GameCanvas.dialog == this) {
            GameCanvas.dialog = null;
        }
    }

    public void update() {
        super.update();
        // While another dialog is on top this box reads no keys.
        if (GameCanvas.dialog != this) {
            return;
        }
        int n = buttons.size();
        if (n > 0) {
            if (GameCanvas.isKeyHeld(2) || GameCanvas.isKeyHeld(4)) {
                // Moving back wraps around: with 3 buttons, button 0 goes to 2.
                selected = (selected + n - 1) % n;
            } else if (GameCanvas.isKeyHeld(8) || GameCanvas.isKeyHeld(6)) {
                selected = (selected + 1) % n;
            }
        }
        if (GameCanvas.pointerPressed) {
            // Pointer flags are cleared once read, so nothing drawn behind the box also sees the
            // touch.
            GameCanvas.pointerPressed = false;
            if (GameCanvas.isInside(boxX, listY, boxW, n * rowH)) {
                selected = (GameCanvas.pointerY - listY) / rowH;
            }
        }
        if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            if (GameCanvas.lastPointInside(boxX, listY, boxW, n * rowH)
                    && (GameCanvas.releaseY - listY) / rowH == selected) {
                press(selected);
            }
        }
    }

    public void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        GameCanvas.skin.drawPanel(g, boxX, boxY, boxW, boxH);
        int y = boxY + 8 * Scale.factor;
        for (int i = 0; i < lines.length; i++, y += Scale.lineHeight) {
            GameCanvas.font.drawText(g, lines[i], GameCanvas.centerX, y, 2);
        }
        for (int i = 0; i < buttons.size(); i++) {
            int by = listY + i * rowH;
            if (i == selected) {
                GameCanvas.skin.drawHighlight(g, boxX + 6 * Scale.factor, by, boxW - 12 * Scale.factor, rowH);
            }
            String label = ((MenuItem) buttons.elementAt(i)).label;
            GameCanvas.font.drawText(g, label == null ? "" : label, GameCanvas.centerX, by + (rowH - Scale.fontHeight) / 2, 2);
        }
        super.paint(g);
    }
}
