package unnamed;

final class ToggleAction implements Action {
  private FarmScreen target;

  private final ItemData layer;

  private final AnimalType settings;


  ToggleAction(FarmScreen target, ItemData layer, AnimalType settings) {
    this.target = target;
    this.layer = layer;
    this.settings = settings;
  }


  public final void execute() {
    if (ActorRegistry.selected != null) {
      this.target.spawnParticles(this.layer, this.settings.category == 1 ? 0 : 1);
    }
  }
}
