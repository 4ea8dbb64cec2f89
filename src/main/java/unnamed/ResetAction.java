/*
 * On execute, asks ItemPackets to send its conditional request with arguments 0 and -1.
 */
package unnamed;

final class ResetAction implements Action {


  public final void execute() {
    ItemPackets.getInstance().sendConditional(0, -1);
  }
}
