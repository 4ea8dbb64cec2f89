/*
 * Abstract base for drawable objects with a position, a layer and flags; tick and paint do nothing
 * unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
    public int x;
    public int y;
    /**
     * Read once when the class loads, so later changes to Scale.factor are not reflected here.
     */
    public static int tileSize = Scale.factor;
    public byte layer = 0;
    public short flags = 0;

    public void tick() {
    }

    public void paint(Graphics graphics) {
    }
}
