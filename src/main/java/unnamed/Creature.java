/*
 * Map object that runs a per-second countdown and draws a sprite with a level label and an
 * optional h:m:s timer. tick() lowers timeLeft at most once per elapsed second and sends packet 83
 * when it reaches zero. On the first tick after the sprite's cache entry reports a width, tick()
 * also sizes the object and, when spreadCount is positive, fills random offsets. paint() reads
 * those offsets to scatter extra frame images, so tick() has to run before any scatter is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Creature extends MapObject {
   public short level;
   public short spriteId;
   public short frameId;
   public short spreadCount;
   public int timeLeft;
   private int width = 0;
   private int height = 0;
   public long lastTickMs;
   public byte[] offsetX;
   public byte[] offsetY;
   private static final String levelPrefix = decode(toChars(""));

   public final void tick() {
      // Throttles work to one step per second; lastTickMs is reset on every pass that gets
      // through, so a long stall still costs only one decrement.
      if (System.currentTimeMillis() - this.lastTickMs >= 1000L) {
         if (this.timeLeft > 0) {
            --this.timeLeft;
            // The packet goes out only on the step from 1 to 0; a timer already at 0 sends
            // nothing.
            if (this.timeLeft == 0) {
               BaseHandler handler;
               (handler = ItemPackets.getInstance()).startPacket((byte)83);
               handler.sendPacket();
            }
         }

         this.lastTickMs = System.currentTimeMillis();
         ImageData data;
         // width stays 0 until the cache entry reports a positive width, so sizing is retried on
         // later ticks while the image is unavailable and happens only once after that.
         if ((data = GameData.getCacheEntry(this.spriteId)).width > 0 && this.width == 0) {
            // Two thirds of the image width: a 90 px image gives 90 / 3 = 30, shifted left once to
            // 60; the height is half the image height.
            this.width = data.width / 3 << 1;
            this.height = data.height / 2;
            if (this.spreadCount > 0) {
               // randomInt(3) + 3 entries; offsetX and offsetY always have the same length.
               int count = GameUtil.randomInt(3) + 3;
               this.offsetX = new byte[count];
               this.offsetY = new byte[count];

               for(int i = 0; i < count; ++i) {
                  // Centres each offset on zero inside a box 10 px smaller than the object, e.g.
                  // width 60 gives randomInt(50) - 25; the byte cast keeps this in range only
                  // while the box stays below 256 px.
                  this.offsetX[i] = (byte)(GameUtil.randomInt(this.width - 10) - (this.width - 10) / 2);
                  this.offsetY[i] = (byte)(GameUtil.randomInt(this.height - 10) - (this.height - 10) / 2);
               }
            }
         }

      }
   }

   public final void paint(Graphics graphics) {
      // Non-negative kinds always draw; negative kinds are skipped when the half-width span around
      // the anchor lies wholly left or right of the camera view.
      if (this.kind >= 0 || this.x * GameObject.tileSize + this.width / 2 >= Camera.getInstance().x && this.x * GameObject.tileSize - this.width / 2 <= Camera.getInstance().x + GameCanvas.screenWidth) {
         GameData.drawZoneImage(graphics, this.spriteId, this.x * GameObject.tileSize, this.y * GameObject.tileSize, 33);
         if (this.spreadCount > 0 && this.offsetX != null) {
            for(int i = 0; i < this.offsetX.length; ++i) {
               // Scattered frames are placed around a point half the image height plus 5 above the
               // anchor, shifted by each stored offset.
               GameData.drawZoneImage(graphics, this.frameId, this.x * GameObject.tileSize + this.offsetX[i], this.y * GameObject.tileSize - (GameData.getCacheEntry(this.spriteId).height / 2 + 5) + this.offsetY[i], 3);
            }
         }

         // The label sits one text gap above the image, and one timer gap higher still while a
         // countdown shows beneath it.
         int labelOffset = GameData.getCacheEntry(this.spriteId).height + Scale.textGap;
         if (this.timeLeft > 0) {
            labelOffset += Scale.timerGap;
         }

         GameData.drawZoneImage(graphics, this.frameId, (this.x - 8) * GameObject.tileSize, this.y * GameObject.tileSize - labelOffset, 3);
         GameCanvas.font.drawText(graphics, new StringBuffer(levelPrefix).append(this.level).toString(), this.x * GameObject.tileSize, this.y * GameObject.tileSize - labelOffset - Scale.textGap / 2, 0);
         if (this.timeLeft > 0) {
            // Splits seconds into unpadded hours, minutes and seconds: 3725 gives 1:2:5.
            int hours = this.timeLeft / 3600;
            int minutes = (this.timeLeft - hours * 3600) / 60;
            int seconds = this.timeLeft - hours * 3600 - minutes * 60;
            GameCanvas.font.drawText(graphics, new StringBuffer(String.valueOf(hours)).append(":").append(minutes).append(":").append(seconds).toString(), (this.x + 3) * GameObject.tileSize, this.y * GameObject.tileSize - labelOffset + GameCanvas.font.lineHeight() / 2 + 2 * GameObject.tileSize, 2);
         }

      }
   }

   /**
    * A single-character string gets one extra XOR with 18 before decode runs.
    */
   private static char[] toChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 18;
      }

      return chars;
   }

   /**
    * Rewrites the array in place, XORing each char with a key chosen by its index modulo 7, and
    * returns the interned result; it runs once, when levelPrefix is initialised.
    */
   private static String decode(char[] chars) {
      for(int i = 0; i < chars.length; i++) {
         int key;
         switch(i % 7) {
         case 0:
            key = 111;
            break;
         case 1:
            key = 79;
            break;
         case 2:
            key = 102;
            break;
         case 3:
            key = 76;
            break;
         case 4:
            key = 5;
            break;
         case 5:
            key = 121;
            break;
         default:
            key = 18;
            break;
         }

         chars[i] = (char)(chars[i] ^ key);
      }

      return new String(chars).intern();
   }
}
