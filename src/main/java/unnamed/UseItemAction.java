package unnamed;

// Throws the chosen feed to the animals of one category (FarmScreen.openFilteredMenu).
public final class UseItemAction implements Action {
    private final byte category;
    private final ItemData item;

    public UseItemAction(byte category, ItemData item) {
        this.category = category;
        this.item = item;
    }

    public final void execute() {
        // Category 1 gets particle mode 0, and every other category gets mode 1.
        FarmScreen.getInstance().spawnParticles(this.item, this.category == 1 ? 0 : 1);
    }
}
