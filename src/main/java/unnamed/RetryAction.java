package unnamed;

// "Retry" of the start-up error box: closes the box and runs the handshake again.
public final class RetryAction implements Action {
    private final StartupScreen screen;

    public RetryAction(StartupScreen screen) {
        this.screen = screen;
    }

    public void execute() {
        // Closing first means a box opened by tick is not removed by this action.
        GameCanvas.closeDialogs();
        screen.tick();
    }
}
