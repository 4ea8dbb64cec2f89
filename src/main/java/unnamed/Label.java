/*
 * Text item with a scroll position: advance() adds step and wraps to -20 once position passes
 * duration minus margin. For example, with duration 100 and margin 30, position 71 becomes -20.
 */
package unnamed;

public final class Label extends MapObject {
   public String text;
   public String caption;
   public int duration;
   private int step = 1;
   public int position = 0;
   public int scrollOffset = 0;
   public byte status;

   public Label() {
   }

   public Label(String text, int duration) {
      this.text = text;
      this.duration = duration;
   }

   public Label(int tileX, int tileY, String text) {
      this.x = tileX;
      this.y = tileY;
      this.text = text;
   }

   public final void advance(int margin) {
      this.position += this.step;
      if (this.position > this.duration - margin) {
         this.position = -20;
      }

   }
}
