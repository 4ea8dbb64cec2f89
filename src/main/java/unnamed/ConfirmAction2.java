package unnamed;

final class ConfirmAction2 implements Action {
    private FarmScreen screen;
    private final Plot unit;
    
    ConfirmAction2(final FarmScreen screen, final Plot unit) {
        this.screen = screen;
        this.unit = unit;
    }
    
    public final void execute() {
        FarmScreen.tapObject(this.screen, this.unit);
    }
}
