/*
 * Shows the configured confirm prompt through GameCanvas.showConfirm, passing a new
 * ResetStateAction.
 */
package unnamed;

final class OpenDialogAction implements Action {


  public final void execute() {
    String prompt = Strings.confirmPrompt;
    ResetStateAction action = new ResetStateAction();
    GameCanvas.showConfirm(prompt, action);
  }
}
