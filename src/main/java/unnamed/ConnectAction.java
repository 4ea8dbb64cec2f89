/*
 * Depending on whether the connection is running, either prompts for login or refreshes the
 * screen. It sends the type-4 packet with the payload in both cases.
 */
package unnamed;

final class ConnectAction implements Action {
    private final String payload;
    
    ConnectAction(final String payload) {
        this.payload = payload;
    }
    
    public final void execute() {
        if (!Connection2.getInstance().running) {
            GameCanvas.showDialog(Strings.loginRequiredMessage);
            GameCanvas.showLogin();
        }
        else {
            GameCanvas.refreshScreen();
        }
        // Reached after both branches, so the packet is written even when the login prompt was
        // shown.
        PacketWriter.getInstance().sendByteString((byte)4, this.payload);
    }
}
