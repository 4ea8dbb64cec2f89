/*
 * Sends sendAmount(1) when choice is 0 and sendTarget(1) for any other value, then closes the
 * menu.
 */
package unnamed;

final class ToggleSoundAction implements Action {

    private final byte choice;


    ToggleSoundAction(byte choice) {
        this.choice = choice;
    }


    public final void execute() {
        if (this.choice == 0) {
            PacketWriter.getInstance().sendAmount(1);
        } else {
            PacketWriter.getInstance().sendTarget(1);
        }
        GameCanvas.closeMenu();
    }
}
