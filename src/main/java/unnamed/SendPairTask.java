/*
 * After validation passes, puts the first two input fields' text into one packet and sends it,
 * then closes the popup and the input dialog.
 */
package unnamed;

final class SendPairTask implements Action {
   private final TextInputField[] fields;

   SendPairTask(TextInputField[] fields) {
      this.fields = fields;
   }

   public final void execute() {
      Battle.clearErrors();
      // If validation fails, nothing is sent and the dialog stays open; the fields array must hold
      // at least two entries.
      if (Battle.validate(this.fields)) {
         DataPacket packet = new DataPacket((byte)-88);

         try {
            packet.dataOut.writeByte(0);
            packet.dataOut.writeUTF(this.fields[0].text);
            packet.dataOut.writeUTF(this.fields[1].text);
         } catch (Exception e) {
         }

         Connection2.getInstance().send(packet);
         packet.close();
         GameCanvas.closePopup();
         InputDialog.close();
         GameCanvas.dialog = null;
      }
   }
}
