/*
 * Action whose execute method does nothing.
 */
package unnamed;

final class NoopAction implements Action {


  public final void execute() {
  }
}
