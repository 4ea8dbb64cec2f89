/*
 * Map object that draws one image picked by spriteRef, with alpha passed in the MIDP drawRegion
 * transform slot. It selects a rotation or mirror, not opacity. With useItemTable set, or on maps
 * 68, 69, 70 and 110, it draws a whole primary image. Otherwise it draws a region cut from a tile
 * sheet. Both paths skip drawing when the image lies outside the camera view.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemObject extends MapObject {
   public short itemId;
   public short spriteRef;
   public byte alpha;
   public boolean useItemTable = false;
   // furniture catalogue row (GameDataStore effects) and the stack count of a placed object
   public byte mode;
   public byte phase;
   public byte slot;
   public int count;

   public ItemObject() {
   }

   /**
    * kind is narrowed to a byte before it is stored in the int field, so values outside -128..127
    * wrap.
    */
   public ItemObject(int kind, int tileX, int tileY, int itemId, short spriteRef) {
      this.kind = (byte)kind;
      this.x = tileX;
      this.y = tileY;
      this.itemId = (short)itemId;
      this.spriteRef = spriteRef;
   }

   public final void tick() {
   }

   public final void paint(Graphics graphics) {
      Entity entity;
      // The flag chooses the lookup table: actor entities versus GameDataStore entries.
      if (this.useItemTable) {
         entity = ActorRegistry.getEntity(this.spriteRef);
      } else {
         entity = GameDataStore.getEntry(this.spriteRef);
      }

      if (this.useItemTable || ActorRegistry.mapId == 68 || ActorRegistry.mapId == 69 || ActorRegistry.mapId == 70 || ActorRegistry.mapId == 110) {
         // The entity's y field is used as the image id, and its hp and maxHp as tile offsets from
         // this object's position.
         short imageId = entity.y;
         int x = (this.x + entity.hp) * GameObject.tileSize;
         int y = (this.y + entity.maxHp) * GameObject.tileSize;
         ImageData data;
         // Culls against the camera using the image's own width and height.
         if ((data = GameDataStore.getPrimaryEntry(imageId)).width + x < Camera.getInstance().x || x > Camera.getInstance().x + GameCanvas.screenWidth || y + data.height < Camera.getInstance().y || y > Camera.getInstance().y + GameCanvas.screenHeight) {
            return;
         }

         // An entry whose loadState is -1 is left undrawn.
         if (data.loadState != -1) {
            graphics.drawRegion(data.image, 0, 0, data.width, data.height, this.alpha, x, y, 0);
         }

      } else {
         // The entity's y field indexes GameDataStore.tiles to pick the sheet region.
         Region region = GameDataStore.tiles[entity.y];
         // Uses a margin of the region's size on every side, so regions near the view edge still
         // draw.
         if ((this.x + entity.hp + region.srcWidth) * GameObject.tileSize >= Camera.getInstance().x && (this.x + entity.hp - region.srcWidth) * GameObject.tileSize <= Camera.getInstance().x + GameCanvas.screenWidth && (this.y + entity.maxHp + region.srcHeight) * GameObject.tileSize >= Camera.getInstance().y && (this.y + entity.maxHp - region.srcHeight) * GameObject.tileSize <= Camera.getInstance().y + GameCanvas.screenHeight) {
            if (GameDataStore.getRecord(region.sheetId) == null) return; // sheet not arrived yet
            // The source rectangle is stored unscaled and multiplied by Scale.factor, while the
            // destination uses tileSize.
            graphics.drawRegion(GameDataStore.getRecord(region.sheetId).image, region.srcX * Scale.factor, region.srcY * Scale.factor, region.srcWidth * Scale.factor, region.srcHeight * Scale.factor, this.alpha, (this.x + entity.hp) * GameObject.tileSize, (this.y + entity.maxHp) * GameObject.tileSize, 0);
         }
      }
   }
}
