/*
 * A sprite with per-frame images and offsets. drawFrame takes the entry for a frame from the
 * parallel arrays frameImages, offsetX and offsetY. It then draws either a standalone image
 * (frameIndex 2000 or higher) or a region of a tile sheet (below 2000), shifted by the offsets
 * times Scale.factor. A frameIndex of -1 draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Sprite {
    public short[] frameImages;
    public byte[]  offsetX;
    public byte[]  offsetY;
    /**
     * Read by MobFollower, which uses it to set animation rate, idle choices and speed.
     */
    public byte    difficulty;
    public byte    depth;
    public String[] frames = new String[2];

    public final void drawFrame(final Graphics graphics, final int frame, final int x, final int y, final int transform) {
        if (this.frameIndex != -1) {
            if (this.frameIndex >= 2000) {
                final ImageData imageData;
                // Standalone images whose loadState is -1 are skipped, so nothing appears until
                // the image is loaded.
                if ((imageData = GameDataStore.getSecondaryEntry(this.frameImages[frame])).loadState != -1) {
                    // Mirroring moves the left edge to x - offset - width. For example, offsetX 3,
                    // factor 2, width 20: x + 6 - (12 + 20) = x - 26. Here the image width is used
                    // unscaled.
                    graphics.drawRegion(imageData.image, 0, 0, imageData.width, imageData.height, transform, x + this.offsetX[frame] * Scale.factor - ((transform == Actor.transformMirror) ? (this.offsetX[frame] * Scale.factor << 1) + imageData.width : 0), y + this.offsetY[frame] * Scale.factor, 0);
                    return;
                }
            }
            else {
                final Region region = GameDataStore.tiles[this.frameImages[frame]];
                // Same mirror formula as the image branch, but the region width is multiplied by
                // Scale.factor.
                GameDataStore.drawTile(graphics, region.sheetId, region.srcX, region.srcY, region.srcWidth, region.srcHeight, x + this.offsetX[frame] * Scale.factor - ((transform == Actor.transformMirror) ? (this.offsetX[frame] * Scale.factor << 1) + region.srcWidth * Scale.factor : 0), y + this.offsetY[frame] * Scale.factor, transform);
            }
        }
    }
}
