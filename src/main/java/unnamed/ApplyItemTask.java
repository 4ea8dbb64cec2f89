package unnamed;

// Uses an item on an animal: tool animation at the animal and useItem with the animal id (op 65).
public final class ApplyItemTask implements Action {
    private final FarmScreen farm;
    private final SpriteFrame record;
    private final short itemId;
    private final Animal animal;

    public ApplyItemTask(FarmScreen farm, SpriteFrame record, short itemId, Animal animal) {
        this.farm = farm;
        this.record = record;
        this.itemId = itemId;
        this.animal = animal;
    }

    public final void execute() {
        // Without an animal, the item is neither animated nor sent.
        if (this.animal == null) {
            return;
        }
        // The animal is selected before the tool animation, and its id goes in the packet beside
        // the owner and item.
        ActorRegistry.selected = this.animal;
        FarmScreen.forwardAction(this.farm, (byte) 4, this.itemId);
        ItemPackets.getInstance().useItem(FarmScreen.ownerId, this.animal.id, this.itemId);
    }
}
