/*
 * Closes the current dialog first, then attaches the SpinWheel to the current screen with the
 * stored slot.
 */
package unnamed;

final class SelectSlotAction implements Action {
    private short slot;
    
    public SelectSlotAction(final short slot) {
        this.slot = slot;
    }
    
    public final void execute() {
        DialogManager.getInstance().close();
        // The current screen must be a BaseScreen, or the cast throws.
        SpinWheel.getInstance().attach((BaseScreen) GameCanvas.currentScreen, this.slot);
    }
}
