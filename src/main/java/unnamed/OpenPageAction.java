package unnamed;

final class OpenPageAction implements Action {

    private String pageName;
    private Game game;

    public OpenPageAction(Game g, String s) {
        game = g;
        pageName = s;
    }

    public final void execute() {
        String s = pageName;
        Game g = game;
        GameCanvas.openPage(s, new MenuSetupAction());
    }
}
