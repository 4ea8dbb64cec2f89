package unnamed;

import javax.microedition.lcdui.Graphics;

// A rectangle in a sheet image (GameDataStore: a Sprite2 record; GameData: an index into GameData.images).
public final class Region {
    public short id;
    public short index;
    // sheet/image the rectangle is cut from
    public short sheetId;
    // unscaled source rectangle
    public short srcX;
    public short x;
    public short srcY;
    public short y;
    public short srcW;
    public short srcWidth;
    public short width;
    public short srcH;
    public short srcHeight;
    public short height;

    // After a parser set one set of names, gives every alias the same value (the other set is 0).
    public final Region link() {
        // The OR works because one name of each pair is 0: e.g. srcX 0 and x 12 make both 12.
        x = srcX |= x;
        y = srcY |= y;
        srcWidth = width = srcW |= width;
        srcHeight = height = srcH |= height;
        // index simply mirrors id afterwards.
        index = id;
        return this;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        Sprite2 r = GameDataStore.getRecord(sheetId);
        if (r != null && r.image != null) {
            int f = Scale.factor;
            // The stored rectangle is unscaled, so it is multiplied by the factor to match the
            // sheet image; a missing record or image draws nothing.
            g.drawRegion(r.image, srcX * f, srcY * f, srcW * f, srcH * f, 0, x, y, anchor);
        }
    }
}
