/*
 * Plants the pending seed at the source point's z value, then has the owning farm screen process
 * its target.
 */
package unnamed;

final class ScreenTask implements Action {
   private FarmScreen owner;
   private final Point3D source;

   ScreenTask(FarmScreen owner, Point3D source) {
      this.owner = owner;
      this.source = source;
   }

   public final void execute() {
      FarmScreen.plantSeedAt(FarmScreen.pendingAction, source.z);
      FarmScreen.processTarget(this.owner);
   }
}
