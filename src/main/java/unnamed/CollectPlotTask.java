/*
 * Moves the farm cursor onto the plot's cell first, because forwardAction gets only action code 1
 * and no item (-1), not the plot.
 */
package unnamed;

// Harvest-all: fertilizes the given plot.
public final class CollectPlotTask implements Action {
    private final FarmScreen farm;
    private final Plot plot;

    public CollectPlotTask(FarmScreen farm, Plot plot) {
        this.farm = farm;
        this.plot = plot;
    }

    public final void execute() {
        FarmScreen.cursor.x = this.plot.cellX;
        FarmScreen.cursor.y = this.plot.cellY;
        FarmScreen.forwardAction(this.farm, (byte) 1, -1);
    }
}
