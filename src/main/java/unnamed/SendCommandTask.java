/*
 * Sends the confirmed item command to the server and then closes the popup.
 */
package unnamed;

final class SendCommandTask implements Action {
   private final int actionType;
   private final int amount;
   private final ItemEntry entry;

   SendCommandTask(int actionType, int amount, ItemEntry entry) {
      this.actionType = actionType;
      this.amount = amount;
      this.entry = entry;
   }

   public final void execute() {
      // Types 2 and 3 send the amount and entry id with a leading 1 or 0; every other type sends
      // the entry id with the type as a byte.
      if (this.actionType == 2) {
         PacketWriter.getInstance().sendIntIntShort(1, this.amount, this.entry.id);
      } else if (this.actionType == 3) {
         PacketWriter.getInstance().sendIntIntShort(0, this.amount, this.entry.id);
      } else {
         PacketWriter.getInstance().sendShortByte(this.entry.id, (byte)this.actionType);
      }

      GameCanvas.closePopup();
   }
}
