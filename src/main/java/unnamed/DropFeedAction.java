package unnamed;

// Throws feed at the trough or into the pond (FarmScreen place mode).
public final class DropFeedAction implements Action {
    private final FarmScreen farm;
    private final ItemData item;

    public DropFeedAction(FarmScreen farm, ItemData item) {
        this.farm = farm;
        this.item = item;
    }

    public final void execute() {
        SpriteFrame record = FarmScreen.findRecord(this.item.id);
        // A record of category 4 passes 1 to spawnParticles; any other category, or no record at
        // all, passes 0.
        this.farm.spawnParticles(this.item, record != null && record.category == 4 ? 1 : 0);
    }
}
