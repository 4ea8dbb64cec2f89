/*
 * Applies a chosen tool to the currently selected animal by queueing a build on the farm screen.
 */
package unnamed;

// Animal menu: use the chosen tool on the selected animal.
public final class AnimalToolAction implements Action {
    private final FarmScreen farm;
    private final SpriteFrame record;
    private final ItemData item;

    public AnimalToolAction(FarmScreen farm, SpriteFrame record, ItemData item) {
        this.farm = farm;
        this.record = record;
        this.item = item;
    }

    public final void execute() {
        // Does nothing when the selection is not an animal.
        if (ActorRegistry.selected instanceof Animal) {
            FarmScreen.queueBuild(this.farm, this.record, this.item.id, (Animal) ActorRegistry.selected);
        }
    }
}
