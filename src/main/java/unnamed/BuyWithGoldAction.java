package unnamed;

// Shop: buys amount of an item (crop < 50, animal 50..100, record >= 100) with gold.
public final class BuyWithGoldAction implements Action {
    private final int id;
    private final int amount;
    private final int price;

    public BuyWithGoldAction(int id, int amount, int price) {
        this.id = id;
        this.amount = amount;
        this.price = price;
    }

    public final void execute() {
        buy(this.id, this.amount, 1);
    }

    // Animals are bought with op 71, everything else with op 62 (currency 1 gold, 2 gems).
    static void buy(int id, int amount, int currency) {
        GameCanvas.closePopup();
        // Ids 50..100 inclusive are looked up as animals. An id in that range with no animal type
        // falls through to the op-62 purchase.
        AnimalType type = id >= 50 && id <= 100 ? GameData.findAnimalType(id) : null;
        if (type != null) {
            ItemPackets.getInstance().sendSlotAndInt(type, amount);
            return;
        }
        // The id is cast to short and the amount to byte, so an amount must fit a byte (up to
        // 127).
        ItemPackets.getInstance().sendShortByteInt((short) id, (byte) amount, currency);
    }
}
