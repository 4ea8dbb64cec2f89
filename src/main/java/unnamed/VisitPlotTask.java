package unnamed;

// Plant-all, first step at a queued plot: hoe it (then ScreenTask plants the seed).
public final class VisitPlotTask implements Action {
    private final FarmScreen farm;
    private final Plot plot;

    public VisitPlotTask(FarmScreen farm, Plot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public final void execute() {
        FarmScreen.cursor.x = this.plot.cellX;
        FarmScreen.cursor.y = this.plot.cellY;
        FarmScreen.forwardAction(this.farm, (byte) 0, -1);
    }
}
