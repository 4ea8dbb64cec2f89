package unnamed;

import javax.microedition.lcdui.Graphics;

// Root of every screen, dialog and command listener; holds the layout metrics set by GameCanvas.sizeChanged.
public abstract class Scale {
    public static int factor = 1;
    public static int zoom = 1;

    public void update() {
    }

    public void paint(Graphics g) {
    }

    public void keyPressed(int keyCode) {
    }
}
