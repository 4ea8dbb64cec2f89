/*
 * Calls Audio.pause(50) and then runs the wrapped OpenItemAction. The constructor accepts only
 * that type.
 */
package unnamed;

final class DelayedAction2 implements Action {
    private final Action action;
    
    DelayedAction2(final OpenItemAction action) {
        this.action = action;
    }
    
    public final void execute() {
        Audio.getInstance().pause(50);
        this.action.execute();
    }
}
