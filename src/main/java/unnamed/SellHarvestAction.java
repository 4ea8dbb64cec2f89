package unnamed;

// Warehouse: sells a whole harvested stack; the reply calls FarmScreen.onItemSold.
public final class SellHarvestAction implements Action {
    private final int index;

    public SellHarvestAction(int index) {
        this.index = index;
    }

    public final void execute() {
        // An index past the end of the harvest list sends nothing; the whole count is sold at
        // once.
        if (this.index < FarmScreen.harvest.size()) {
            ItemData item = (ItemData) FarmScreen.harvest.elementAt(this.index);
            ItemPackets.getInstance().sellItem(item.id, item.count);
        }
    }
}
