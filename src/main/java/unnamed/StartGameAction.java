/*
 * Action that calls Battle.start when executed.
 */
package unnamed;

final class StartGameAction implements Action {


  public final void execute() {
    Battle.start();
  }
}
