package unnamed;

import javax.microedition.lcdui.Graphics;

// An element of GameCanvas.effects: updated and painted each frame until update() returns false.
public abstract class Effect {
    public short statusId;

    public abstract boolean update();

    public abstract void paint(Graphics g);

    // Per frame: updates every effect of GameCanvas.effects, drops the finished ones, paints the rest.
    public static void paintAll(Graphics g) {
        // Walks backwards so that removeElementAt(i) never shifts an effect not yet visited. The
        // last effect in the vector is painted first.
        for (int i = GameCanvas.effects.size() - 1; i >= 0; i--) {
            Effect e = (Effect) GameCanvas.effects.elementAt(i);
            if (!e.update()) GameCanvas.effects.removeElementAt(i);
            else e.paint(g);
        }
    }
}
