/*
 * A confirm action that hands its stored screen and plot to FarmScreen.clearPlot when executed.
 */
package unnamed;

final class ConfirmAction2 implements Action {
    private FarmScreen screen;
    private final Plot plot;
    
    ConfirmAction2(final FarmScreen screen, final Plot plot) {
        this.screen = screen;
        this.plot = plot;
    }
    
    public final void execute() {
        FarmScreen.clearPlot(this.screen, this.plot);
    }
}
