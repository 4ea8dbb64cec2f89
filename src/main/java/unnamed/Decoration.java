/*
 * Map object that draws a static image and, for two special kinds, extra text. The constructor
 * looks up an image named after kind in the resource archive and falls back to GameDataStore
 * images when none is found. Kind 846 shows the battle zone id. Kind 1029 shows the FarmScreen
 * cooldown beside the reward icon of the active quest and writes its label position back into
 * FarmScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Decoration extends MapObject {
   private Image image;
   private static final String zeroText = decode(toChars(""));

   public Decoration(int kind, int tileX, int tileY) {
      super(kind, tileX, tileY, 0);
      // The archive is opened for this lookup and released straight after it, so load must come
      // before getImage and release after it.
      ResourceArchive.load(Strings.IMAGE_ARCHIVE);
      this.image = ResourceArchive.getImage(String.valueOf(kind));
      if (this.image != null) {
         this.image.getWidth();
      }

      ResourceArchive.release();
   }

   public final void tick() {
   }

   public final void paint(Graphics graphics) {
      if (this.image == null) {
         // Without an archive image, size is refreshed from the primary entry's width on every
         // paint.
         this.size = GameDataStore.getPrimaryEntry((short)this.kind).width;
         GameDataStore.drawImageOf(graphics, this.kind, this.x * GameObject.tileSize, this.y * GameObject.tileSize, 33);
      } else {
         graphics.drawImage(this.image, this.x * GameObject.tileSize, this.y * GameObject.tileSize, 33);
      }

      // Kind 846 writes the current zone id centred 30 tile units above the anchor.
      if (this.kind == 846) {
         GameCanvas.font.drawText(graphics, (new StringBuffer(String.valueOf(Battle.zoneId))).toString(), this.x * GameObject.tileSize, this.y * GameObject.tileSize - 30 * GameObject.tileSize, 2);
      } else if (this.kind == 1029 && FarmScreen.questId != 0) {
         // For kind 1029 with a quest set, the record found from the quest's reward supplies the
         // icon drawn beside the cooldown.
         SpriteFrame buildingType = FarmScreen.findRecord(GameData.findQuest(FarmScreen.questId).reward);
         String timeText = "";
         int hours;
         // Hours are added only when positive, minutes when positive or when hours were added,
         // seconds always; a cooldown of 65 gives minutes 1, then seconds 5.
         if ((hours = FarmScreen.cooldown / 3600) > 0) {
            timeText = new StringBuffer(String.valueOf(hours)).append("").toString();
         }

         int minutes;
         if ((minutes = (FarmScreen.cooldown - hours * 3600) / 60) > 0 || hours > 0) {
            timeText = new StringBuffer(String.valueOf(timeText)).append(minutes).append("").toString();
         }

         int seconds = FarmScreen.cooldown - hours * 3600 - minutes * 60;
         timeText = new StringBuffer(String.valueOf(timeText)).append(seconds).toString();
         // A cooldown of zero replaces the whole built text with zeroText.
         if (FarmScreen.cooldown == 0) {
            timeText = zeroText;
         }

         // pendingX and pendingY keep the label position in tile units for FarmScreen; the half
         // text width is converted from pixels by dividing by tileSize.
         FarmScreen.pendingX = this.x - GameCanvas.font.measureWidth(timeText) / 2 / GameObject.tileSize;
         FarmScreen.pendingY = this.y - GameDataStore.getPrimaryEntry((short)this.kind).height / GameObject.tileSize - 10;
         // The icon starts at the left edge of the centred text, and the text is pushed 10 tile
         // units right of it, both 10 tile units above the top of the image.
         GameData.drawZoneImage(graphics, buildingType.iconId, this.x * GameObject.tileSize - GameCanvas.font.measureWidth(timeText) / 2, this.y * GameObject.tileSize - GameDataStore.getPrimaryEntry((short)this.kind).height - 10 * GameObject.tileSize, 3);
         GameCanvas.font.drawText(graphics, timeText, this.x * GameObject.tileSize - GameCanvas.font.measureWidth(timeText) / 2 + 10 * GameObject.tileSize, this.y * GameObject.tileSize - GameDataStore.getPrimaryEntry((short)this.kind).height - 10 * GameObject.tileSize - Scale.timerGap / 2 + 2, 0);
      }

   }

   /**
    * A single-character string gets one extra XOR with 105 before decode runs.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 105;
      }

      return chars;
   }

   /**
    * Rewrites the array in place, XORing each char with a key chosen by its index modulo 7, and
    * returns the interned result used for zeroText.
    */
   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 90;
            break;
         case 1:
            key = 59;
            break;
         case 2:
            key = 115;
            break;
         case 3:
            key = 27;
            break;
         case 4:
            key = 105;
            break;
         case 5:
            key = 94;
            break;
         default:
            key = 105;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
