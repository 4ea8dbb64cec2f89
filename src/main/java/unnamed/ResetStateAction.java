package unnamed;

import java.io.PrintStream;

final class ResetStateAction implements Action {

    ResetStateAction() {
    }

    public final void execute() {
        PrintStream out = System.out;
        GameCanvas.menuOpen = false;
        GameCanvas.dialog = null;
        Camera.locked = false;
        Menu.getInstance().current = Menu.getInstance().rootPanel;
        Battle.getInstance().reset();
        FarmScreen.getInstance().initModes();
    }
}
