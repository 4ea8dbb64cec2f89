package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// An overlay over the current screen (popup menu, choice list, message box, form); it owns the keys while shown.
public abstract class BaseDialog extends Scale {

    // the message box, reachable through a dialog slot that may be empty
    public static void showDialog(String text, MenuItem ok, Vector more) {
        GameCanvas.messageBox.show(text, ok, more);
    }

    // per-frame input of the dialog; subclasses call super first
    public void update() {
        // Scrolling is updated before the soft keys are polled.
        updateScroll();
        GameCanvas.pollSoftKeys(this);
    }

    public void updateScroll() {
    }

    // the dialog's own soft keys on top
    public void paint(Graphics g) {
        GameCanvas.paintSoftKeys(g, this);
    }
}
