/*
 * Calls Audio.pause(100) and then runs the wrapped OpenItemAction. The constructor accepts only
 * that type.
 */
package unnamed;

final class DelayedAction implements Action {
    private final Action action;
    
    DelayedAction(final OpenItemAction action) {
        this.action = action;
    }
    
    public final void execute() {
        Audio.getInstance().pause(100);
        this.action.execute();
    }
}
