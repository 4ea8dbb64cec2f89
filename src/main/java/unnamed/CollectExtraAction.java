/*
 * Finds the animal's type, then takes the first held supply whose record is a kind 4 tool fitting
 * that type, and queues it with the animal. If no tool fits, or the type is unknown, it shows a
 * message and calls onMenuSelect(9, -1).
 */
package unnamed;

// Care-all: takes the second product of an animal with a collecting tool (kind 4); the loop goes on after the animation.
public final class CollectExtraAction implements Action {
    private final FarmScreen farm;
    private final Animal animal;

    public CollectExtraAction(FarmScreen farm, Animal animal) {
        this.farm = farm;
        this.animal = animal;
    }

    public final void execute() {
        AnimalType type = GameData.findAnimalType(this.animal.typeId);
        // An unknown type skips the loop entirely.
        for (int i = 0; type != null && i < FarmScreen.supplies.size(); i++) {
            ItemData item = (ItemData) FarmScreen.supplies.elementAt(i);
            SpriteFrame record = FarmScreen.findRecord(item.id);
            if (record != null && record.kind == 4 && item.count > 0
                    && (record.category == type.category || record.category == 101 || record.category == 100 && type.category != 4)) {
                // The second product flag is cleared before the build is queued.
                this.animal.productReady[1] = false;
                FarmScreen.queueBuild(this.farm, record, item.id, this.animal);
                return;
            }
        }
        GameCanvas.showMessage(Strings.noToolMessage);
        this.farm.onMenuSelect(9, -1);
    }
}
