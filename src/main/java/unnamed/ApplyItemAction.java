package unnamed;

final class ApplyItemAction implements Action {
    private final int index;

    ApplyItemAction(int index) {
        this.index = index;
    }

    public final void execute() {
        SessionData session = GameCanvas.session;
        TextInputField field = session.inputField;
        Dispatcher.getInstance().dispatch(field.text, this.index, 1);
        GameCanvas.closeMenu();
    }
}
