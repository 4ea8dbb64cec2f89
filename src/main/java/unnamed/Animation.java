package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A status-effect animation (packet -84): frames built from regions of one image.
public final class Animation {
    public short id;
    public Image image;
    public Region[] regions;
    public Frame[] frames;
    public byte[] sequence;

    // Draws step t of the sequence centred on (x, y).
    public final void draw(Graphics g, int t, int x, int y) {
        // Nothing is drawn until the image, frames and a non-empty sequence are all set. An empty
        // sequence would otherwise make the modulo below divide by zero.
        if (image == null || frames == null || sequence == null || sequence.length == 0) return;
        // t wraps around the sequence. With 4 steps, t = 9 plays sequence[1].
        int fi = sequence[t % sequence.length];
        // A frame index outside the frame table skips the draw, and a region index outside the
        // table skips only that part.
        if (fi < 0 || fi >= frames.length) return;
        Frame f = frames[fi];
        int s = Scale.factor;
        for (int i = 0; i < f.parts.length; i++) {
            int p = f.parts[i];
            if (p < 0 || p >= regions.length) continue;
            Region r = regions[p];
            // Region and offsets are in unscaled units and are multiplied by Scale.factor. Anchor
            // 3 is HCENTER | VCENTER, so each part is centred on its offset point.
            g.drawRegion(image, r.x * s, r.y * s, r.width * s, r.height * s, 0, x + f.offsetsX[i] * s, y + f.offsetsY[i] * s, 3);
        }
    }
}
