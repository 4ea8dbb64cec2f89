/*
 * Base class for drawable sprites. frameIndex chooses the source: -1 draws nothing, 2000 or above
 * draws the whole standalone image at imageIndex, and anything lower draws tile region imageIndex.
 * draw and drawFrame are override points, and link is a hook run after parsing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
    public short frameIndex;
    public short id;
    public short imageIndex;
    public String label;
    public int[] position;
    public byte type;
    public byte groupId;
    
    public Sprite() {
        // Every sprite gets a two-element position array.
        this.position = new int[2];
    }
    
    public final void drawAt(final Graphics graphics, final int x, final int y, final int anchor) {
        if (this.frameIndex != -1) {
            if (this.frameIndex >= 2000) {
                final ImageData imageData;
                // The image is drawn only once its loadState is not -1.
                if ((imageData = GameDataStore.getSecondaryEntry(this.imageIndex)).loadState != -1 || this.frameIndex == -1) {
                    graphics.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, 0, x, y, anchor);
                }
                return;
            }
            GameDataStore.tiles[this.imageIndex].draw(graphics, x, y, anchor);
        }
    }
    
    public void draw(final Graphics graphics, final int x, final int y, final int anchor) {
        // The default draw is drawAt; ItemSprite overrides it.
        this.drawAt(graphics, x, y, anchor);
    }
    
    // After parsing (and parent linking): subclasses fill the fields they derive from the parsed ones.
    public void link() {
    }

    /**
     * Draws nothing by default; AnimatedSprite and ItemSprite supply frame drawing.
     */
    public void drawFrame(final Graphics graphics, final int frame, final int x, final int y, final int transform) {
    }
}
