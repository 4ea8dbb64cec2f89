/*
 * post and setOffer both go through open. open resets the title, picture, choice and wrapped
 * lines, installs the soft keys and makes this box the canvas dialog. Because open clears the
 * picture, setImage has to be called after them. Each update cycles the choice on left/right and
 * passes the frame to the text field. paint wraps the title on its first draw and sizes a centred
 * box from the parts that are present.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * The one-line prompt box (GameCanvas.session): a title, an optional picture, an optional text field and an optional
 * choice among n options (left/right). OK runs the given action, which reads the field or the choice and closes the
 * box (GameCanvas.closeMenu); the right soft key closes it. Also the shop offer box (S->C -60).
 */
public final class SessionData extends BaseDialog implements Action {
    // the text field of the prompt
    public TextInputField input;
    String title;
    /**
     * null means the title still needs wrapping; paint fills this on its first draw after open.
     */
    private String[] lines = new String[0];
    Image image;
    /**
     * With 1 or fewer choices the chooser is not drawn and left/right are ignored.
     */
    private int choices;
    private int selectedIndex;

    // text prompt: inputMode as TextInputField (2 = password)
    public final void post(String title, Action onOk, int inputMode) {
        input = new TextInputField();
        input.inputMode = inputMode;
        input.setFocused(true);
        // A text prompt opens with 0 choices, so it never shows a chooser.
        open(title, onOk, 0);
    }

    // shop offer: text, buy action and the number of choices (payment options)
    public final void setOffer(String text, Action onBuy, byte options) {
        // With no field, update and paint skip all field handling.
        input = null;
        open(text, onBuy, options);
    }

    public final void setImage(Image picture) {
        image = picture;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    private void open(String text, Action onOk, int options) {
        title = text;
        image = null;
        choices = options;
        selectedIndex = 0;
        // Set to null so that paint wraps the new text with the current font.
        lines = null;
        leftCommand = new MenuItem(Strings.DEFAULT_KEY, onOk);
        // Fire runs the same OK action as the left key, unless update swaps in the field's own
        // item.
        centerCommand = leftCommand;
        // Cancel has this box as its listener, and execute() closes it.
        rightCommand = new MenuItem(Strings.CANCEL_LABEL, this);
        GameCanvas.dialog = this;
    }

    // cancel
    public final void execute() {
        // The canvas dialog is cleared only if it is still this box, so a dialog opened later
        // stays up.
        if (GameCanvas.dialog == this) {
            GameCanvas.dialog = null;
        }
        if (input != null) {
            input.setFocused(false);
        }
    }

    public void update() {
        super.update();
        boolean[] keys = GameCanvas.keys;
        if (choices > 1 && (keys[4] || keys[6])) {
            // Adding choices - 1 modulo choices steps back with wraparound; with 3 choices, index
            // 0 moves left to 2. The keys are reset so the same press is not read again.
            selectedIndex = (selectedIndex + (keys[6] ? 1 : choices - 1)) % choices;
            keys[4] = keys[6] = false;
        }
        if (input != null) {
            input.update();
            MenuItem fieldItem = input.getMenuItem();
            // Fire uses the field's own command when the field offers one, and the OK action
            // otherwise.
            centerCommand = fieldItem != null ? fieldItem : leftCommand;
        }
    }

    public void keyPressed(int keyCode) {
        if (input != null) {
            input.handleKey(keyCode);
        }
    }

    public void paint(Graphics g) {
        BitmapFont font = GameCanvas.font;
        int width = GameCanvas.screenWidth - 4 * Scale.margin;
        int lineHeight = font != null ? font.lineHeight() : Scale.lineHeight;
        if (lines == null) {
            lines = font != null && title != null ? font.wrapLines(title, width - 2 * Scale.margin) : new String[0];
        }
        // Four margins are added in all: two above the content and two below. For example, 3 lines
        // of 12 with a margin of 4 give 52, and a field adds 24 more.
        int height = lines.length * lineHeight + 4 * Scale.margin;
        if (image != null) {
            height += image.getHeight() + Scale.margin;
        }
        if (input != null) {
            height += 2 * lineHeight;
        }
        if (choices > 1) {
            height += lineHeight;
        }
        int x = 2 * Scale.margin;
        int y = (GameCanvas.screenHeight - height) / 2;
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(0x1C3550);
        g.fillRect(x, y, width, height);
        g.setColor(0xC0D0E0);
        g.drawRect(x, y, width - 1, height - 1);
        int cx = GameCanvas.screenWidth / 2;
        y += 2 * Scale.margin;
        if (image != null) {
            g.drawImage(image, cx, y, Graphics.HCENTER | Graphics.TOP);
            y += image.getHeight() + Scale.margin;
        }
        for (int i = 0; font != null && i < lines.length; i++) {
            font.drawText(g, lines[i], cx, y, 2);
            y += lineHeight;
        }
        if (input != null) {
            input.areaX = x + Scale.margin;
            // The field sits half a line below the text, inside the two-line band added to the
            // height for it.
            input.areaY = y + lineHeight / 2;
            input.areaWidth = width - 2 * Scale.margin;
            input.paint(g);
            y += 2 * lineHeight;
        }
        if (choices > 1 && font != null) {
            // The choice is shown 1-based, as "< 2/3 >" for the second of three.
            font.drawText(g, "< " + (selectedIndex + 1) + "/" + choices + " >", cx, y, 2);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        super.paint(g);
    }
}
