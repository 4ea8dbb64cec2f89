/*
 * Sends a select-item request for the stored id, narrowed to a short, then closes the popup.
 */
package unnamed;

final class SelectItemTask implements Callback {
   private final int itemId;

   SelectItemTask(int itemId) {
      this.itemId = itemId;
   }

   public final void execute() {
      ItemPackets.getInstance().selectItem((short)this.itemId);
      GameCanvas.closePopup();
   }
}
