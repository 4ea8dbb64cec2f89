package unnamed;

// Hoes a plot (clear, or plant-all's first step at a queued plot): the hoe animation ends with plant(.., -1).
public final class ClearPlotTask implements Action {
    private final FarmScreen farm;
    private final Plot plot;

    public ClearPlotTask(FarmScreen farm, Plot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public final void execute() {
        // Moves the cursor onto the plot, then forwards action 0 (hoe) for it.
        FarmScreen.cursor.x = this.plot.cellX;
        FarmScreen.cursor.y = this.plot.cellY;
        FarmScreen.forwardAction(this.farm, (byte) 0, -1);
        GameCanvas.refresh();
    }
}
