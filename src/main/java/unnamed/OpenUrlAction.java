/*
 * Passes the command and the url to GameMidlet.startTask. The StringBuffer turns a null url into
 * the text "null".
 */
package unnamed;

import a.GameMidlet;

final class OpenUrlAction implements Action {
    private final String command;
    private final String url;
    
    OpenUrlAction(final String command, final String url) {
        this.command = command;
        this.url = url;
    }
    
    public final void execute() {
        GameMidlet.startTask(this.command, new StringBuffer().append(this.url).toString());
    }
}
