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
    int copyX = this.x;
    int copyY = this.y;
    int copyZ = this.z;
    StringUtil.sendCommand(copyX, copyY, copyZ);
  }
}
