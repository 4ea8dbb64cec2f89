/*
 * Opens the page named at construction on the game canvas, passing a fresh MenuSetupAction.
 */
package unnamed;

final class OpenPageAction implements Action {

    private String pageName;
    private Game game;

    public OpenPageAction(Game owner, String name) {
        game = owner;
        pageName = name;
    }

    public final void execute() {
        GameCanvas.openPage(pageName, new MenuSetupAction());
    }
}
