/*
 * Holds an item id and amount and, when executed, hands them to BuyWithGoldAction.buy with
 * currency 2 for gems.
 */
package unnamed;

// Shop: buys amount of an item with gems.
public final class BuyWithGemsAction implements Action {
    private final int id;
    private final int amount;
    private final int price;

    public BuyWithGemsAction(int id, int amount, int price) {
        this.id = id;
        this.amount = amount;
        this.price = price;
    }

    public final void execute() {
        BuyWithGoldAction.buy(this.id, this.amount, 2);
    }
}
