/*
 * Triggers the static battle refresh whenever the action runs.
 */
package unnamed;

final class RefreshAction implements Action {
    private Battle target;

    RefreshAction(Battle target) {
        this.target = target;
    }

    public final void execute() {
        Battle.refresh();
    }
}
