/*
 * A sprite drawn with the geometry of its AnimatedSprite definition (looked up by id) but taken
 * from the sheet imageId. link sets imageId from itemId, so link must run before drawing.
 * getObject(id) must return an AnimatedSprite, or the casts fail.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemSprite extends Sprite
{
    public short imageId;
    public short itemId;

    public void link() {
        super.link();
        // imageId holds the sheet to draw from. Until link runs it keeps whatever was parsed.
        imageId = itemId;
    }
    
    public final void draw(final Graphics graphics, final int x, final int y, final int anchor) {
        final AnimatedSprite definition;
        // Only when this sprite shows the definition's first frame image is that region redrawn
        // from this item's sheet. Any other imageIndex falls through to the definition's own
        // drawAt.
        if (this.imageIndex == (definition = (AnimatedSprite)GameDataStore.getObject(this.id)).frameImages[0]) {
            final Region region = GameDataStore.tiles[definition.frameImages[0]];
            if (GameDataStore.getRecord(this.imageId) == null) return; // sheet not arrived yet
            // Source coordinates are scaled by Scale.factor, so the region fields are in unscaled
            // units.
            graphics.drawRegion(GameDataStore.getRecord(this.imageId).image, region.srcX * Scale.factor, region.srcY * Scale.factor, region.srcWidth * Scale.factor, region.srcHeight * Scale.factor, 0, x, y, anchor);
            return;
        }
        definition.drawAt(graphics, x, y, anchor);
    }
    
    public final void drawFrame(final Graphics graphics, final int frame, final int x, final int y, final int transform) {
        final AnimatedSprite animatedSprite;
        final Region region = GameDataStore.tiles[(animatedSprite = (AnimatedSprite)GameDataStore.getObject(this.id)).frameImages[frame]];
        // Same offset and mirror math as AnimatedSprite.drawFrame, with imageId as the sheet in
        // place of region.sheetId. There is no frameIndex check here.
        GameDataStore.drawTile(graphics, this.imageId, region.srcX, region.srcY, region.srcWidth, region.srcHeight, x + animatedSprite.offsetX[frame] * Scale.factor - ((transform == Actor.transformMirror) ? (animatedSprite.offsetX[frame] * Scale.factor << 1) + region.srcWidth * Scale.factor : 0), y + animatedSprite.offsetY[frame] * Scale.factor, transform);
    }
}
