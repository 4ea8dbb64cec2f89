/*
 * Executing it resets the shared GameController instance; it holds no state of its own.
 */
package unnamed;

final class ResetGameAction implements Action {

    public final void execute() {

        GameController.getInstance().reset();
    }
}
