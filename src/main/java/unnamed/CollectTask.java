package unnamed;

// Fertilizes the plot under the cursor: the animation ends with useItem(.., 100).
public final class CollectTask implements Action {
    private final FarmScreen farm;

    public CollectTask(FarmScreen farm) {
        this.farm = farm;
    }

    /**
     * The farm screen does the work; this object only carries which screen to hand it to.
     */
    public final void execute() {
        FarmScreen.forwardAction(this.farm, (byte) 1, -1);
    }
}
