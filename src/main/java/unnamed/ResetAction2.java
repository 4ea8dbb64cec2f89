/*
 * Resets the game canvas, then sends the return-room flag as a packet.
 */
package unnamed;

final class ResetAction2 implements Action {

    public final void execute() {

        GameCanvas.resetCanvas();
        ActionPackets.getInstance().sendFlag(GameState.returnRoom);

    }
}
