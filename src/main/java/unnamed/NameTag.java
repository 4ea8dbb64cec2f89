/*
 * Floating label on layer 8 that draws a shadow, an optional overlay and its text, bobbing with an
 * 8-step frame counter. The counter starts at a random frame, so separate tags begin at different
 * heights. It draws only when settings[1] is not 1, no HUD is shown and BattleScreen2 is not the
 * current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NameTag extends MapObject {
   private String label;
   private byte frame;
   private byte phase = 0;

   public NameTag(String label, int tileX, int tileY) {
      this.layer = 8;
      this.x = tileX;
      this.y = tileY;
      this.label = label;
      this.frame = (byte)GameUtil.randomInt(8);
   }

   /**
    * Counts 0 through 7 and wraps, one step per tick.
    */
   public final void tick() {
      ++this.frame;
      if (this.frame >= 8) {
         this.frame = 0;
      }

   }

   public final void paint(Graphics graphics) {
      if (Audio.getInstance().settings[1] != 1 && GameCanvas.hud == null) {
         // The anchor must lie inside the camera view, with 10 extra pixels allowed below the
         // bottom edge.
         if (this.x * GameObject.tileSize >= Camera.getInstance().x && this.x * GameObject.tileSize <= Camera.getInstance().x + GameCanvas.screenWidth && this.y * GameObject.tileSize >= Camera.getInstance().y && this.y * GameObject.tileSize <= Camera.getInstance().y + GameCanvas.screenHeight + 10 && GameCanvas.currentScreen != BattleScreen2.getInstance()) {
            graphics.drawImage(ActorRegistry.shadowImage, this.x * GameObject.tileSize, this.y * GameObject.tileSize, 3);
            if (Game.getInstance().overlay != null) {
               Game.getInstance().overlay.draw(0, this.x * GameObject.tileSize, (this.y - 10 + this.frame / 2) * GameObject.tileSize, 0, 33, graphics);
            }

            // frame / 2 shifts the overlay and text down by 0 to 3 tile units; the text sits 32
            // tile units above the anchor and the overlay 10.
            GameCanvas.font.drawText(graphics, this.label, this.x * GameObject.tileSize, (this.y - 32 + this.frame / 2) * GameObject.tileSize, 2);
         }
      }
   }
}
