package unnamed;

import a.GameMidlet;

final class OpenUrlAction implements Action {
    private final String url;
    private final String text;
    
    OpenUrlAction(final String url, final String text) {
        this.url = url;
        this.text = text;
    }
    
    public final void execute() {
        GameMidlet.startTask(this.url, new StringBuffer().append(this.text).toString());
    }
}
