/*
 * Sends the farm owner's id and the stored code through ItemPackets.
 */
package unnamed;

final class ShowAlertAction implements Action {
    private final byte code;
    
    ShowAlertAction(final byte code) {
        this.code = code;
    }
    
    public final void execute() {
        ItemPackets.getInstance().sendIntAndByte(FarmScreen.ownerId, this.code);
    }
}
