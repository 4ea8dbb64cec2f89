package unnamed;

// "Quick play": connect; the login then asks the server for a new account (C->S -12).
public final class SecondaryLoginAction implements Action {
    public void execute() {
        // BuildInfo is a ServerListScreen, so show starts the connect or the server choice.
        BuildInfo.getInstance().show();
    }
}
