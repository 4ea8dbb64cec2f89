/*
 * Action that passes its stored url to GameMidlet.openPlatformUrl when executed.
 */
package unnamed;

import a.GameMidlet;

final class OpenLinkAction implements Action {
    private final String url;


    OpenLinkAction(String url) {
        this.url = url;
    }


    public final void execute() {
        GameMidlet.openPlatformUrl(this.url);
    }
}
