/*
 * Runs Battle.saveState when triggered.
 */
package unnamed;

final class SaveGameAction implements Action {
    public final void execute() {
        Battle.saveState();
    }
}
