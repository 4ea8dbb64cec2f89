/*
 * When ActorRegistry has a selection, spawns particles for the stored feed on the farm screen.
 * Animal category 1 passes 0 and any other category passes 1.
 */
package unnamed;

final class ToggleAction implements Action {
  private FarmScreen target;

  private final ItemData feed;

  private final AnimalType animalType;


  ToggleAction(FarmScreen target, ItemData feed, AnimalType animalType) {
    this.target = target;
    this.feed = feed;
    this.animalType = animalType;
  }


  public final void execute() {
    if (ActorRegistry.selected != null) {
      this.target.spawnParticles(this.feed, this.animalType.category == 1 ? 0 : 1);
    }
  }
}
