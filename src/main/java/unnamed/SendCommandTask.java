package unnamed;

final class SendCommandTask implements Action {
   private final int actionType;
   private final int amount;
   private final ItemEntry field;

   SendCommandTask(int actionType, int amount, ItemEntry field) {
      this.actionType = actionType;
      this.amount = amount;
      this.field = field;
   }

   public final void execute() {
      if (this.actionType == 2) {
         PacketWriter.getInstance().sendIntIntShort(1, this.amount, this.field.id);
      } else if (this.actionType == 3) {
         PacketWriter.getInstance().sendIntIntShort(0, this.amount, this.field.id);
      } else {
         PacketWriter.getInstance().sendShortByte(this.field.id, (byte)this.actionType);
      }

      GameCanvas.closePopup();
   }
}
