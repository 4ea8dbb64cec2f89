/*
 * Stores three integers and, on execute, passes them to StringUtil.sendCommand after calling
 * EventBus.getInstance.
 */
package unnamed;

final class PositionAction implements Action {
  private int x;
  private int y;
  private int z;


  public PositionAction(int x, int y, int z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }


  public final void execute() {
    EventBus.getInstance();
    StringUtil.sendCommand(this.x, this.y, this.z);
  }
}
