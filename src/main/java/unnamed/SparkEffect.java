/*
 * Cuts frames of one fixed size from a single image laid out row by row and draws any frame by its
 * index with Graphics.drawRegion. create loads the image by name, and the constructor falls back
 * to one transparent frame so that drawing never needs a null check.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A strip/grid of equal-size frames cut from one image.
public final class SparkEffect {
    public Image image;
    public int tileWidth;
    public int tileHeight;
    public int columns;

    public SparkEffect(Image img, int frameW, int frameH) {
        // Sizes below 1 become 1, so the column and row counts never divide by zero.
        if (frameW < 1) frameW = 1;
        if (frameH < 1) frameH = 1;
        if (img == null) img = Image.createRGBImage(new int[frameW * frameH], frameW, frameH, true); // transparent placeholder
        image = img;
        tileWidth = frameW;
        tileHeight = frameH;
        // An image narrower than one frame still counts as one column.
        columns = Math.max(1, img.getWidth() / frameW);
    }

    // Only valid between ResourceArchive.load and release.
    public static SparkEffect create(String name, int frameW, int frameH) {
        Image img = null;
        try {
            img = ResourceArchive.getImage(name);
        } catch (Exception e) {
        }
        return new SparkEffect(img, frameW, frameH);
    }

    public final void draw(int frame, int x, int y, int transform, int anchor, Graphics g) {
        int rows = Math.max(1, image.getHeight() / tileHeight);
        // Valid indexes run from 0 to columns*rows-1; any other index draws nothing.
        if (frame < 0 || frame >= columns * rows) return;
        // With 4 columns, frame 6 is column 2 of row 1, so the source region starts at
        // 2*tileWidth, 1*tileHeight.
        g.drawRegion(image, frame % columns * tileWidth, frame / columns * tileHeight, tileWidth, tileHeight, transform, x, y, anchor);
    }

    public final void drawTile(int frame, int x, int y, int anchor, Graphics g) {
        draw(frame, x, y, 0, anchor, g);
    }

    public final void drawCell(int row, int col, int x, int y, int anchor, Graphics g) {
        draw(row * columns + col, x, y, 0, anchor, g);
    }
}
