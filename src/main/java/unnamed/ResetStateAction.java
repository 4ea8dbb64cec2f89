/*
 * Clears the menu and dialog, unlocks the camera, returns Menu to its root panel, resets Battle
 * and reinitialises FarmScreen modes.
 */
package unnamed;

final class ResetStateAction implements Action {

    ResetStateAction() {
    }

    public final void execute() {
        GameCanvas.menuOpen = false;
        GameCanvas.dialog = null;
        Camera.locked = false;
        Menu.getInstance().current = Menu.getInstance().rootPanel;
        Battle.getInstance().reset();
        FarmScreen.getInstance().initModes();
    }
}
