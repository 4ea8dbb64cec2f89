/*
 * Action that passes its stored link to GameMidlet.openPlatformUrl when executed.
 */
package unnamed;

import a.GameMidlet;

final class LaunchAction implements Action {
    private final String link;

    LaunchAction(String link) {
        this.link = link;
    }


    public final void execute() {
        GameMidlet.openPlatformUrl(this.link);
    }
}
