/*
 * Item record whose width and height are mirrored into price and stat fields by link, and which
 * draws its cached icon centred at a point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
    public int flags;
    public int duration;
    public String label;
    public short id;
    public short iconId;
    public byte category;
    public byte kind;
    // GameData reads width and height; link() gives their values to the names the readers use
    public int width, price, output;
    public int height, premiumPrice, upkeep;
    public boolean buyable;

    /**
     * Copies values only once, so it must run after width and height are read, and later changes
     * are not mirrored.
     */
    public final void link() {
        duration = price = output = width;
        flags = premiumPrice = upkeep = height;
    }

    /**
     * Draws nothing while the cache entry's loadState is -1. Anchor 3 is HCENTER|VCENTER, so the
     * icon is centred on (x, y).
     */
    public final void draw(Graphics g, int x, int y) {
        ImageData imageData;
        if ((imageData = GameData.getCacheEntry(this.iconId)).loadState != -1) {
            g.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, 0, x, y, 3);
        }
    }
}
