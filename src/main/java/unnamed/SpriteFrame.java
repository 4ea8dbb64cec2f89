package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
    public int flags;
    public int duration;
    public boolean mirrored;
    public String label;
    public short frameWidth;
    public short imageIndex;
    public byte anchorX;
    public byte anchorY;

    public final void draw(Graphics g, int x, int y) {
        ImageData imageData;
        if ((imageData = GameData.getCacheEntry(this.imageIndex)).loadState != -1) {
            g.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, 0, x, y, 3);
        }
    }
}
