/*
 * Answers an item prompt with the text currently typed in the session input field and the stored
 * index, then closes the menu.
 */
package unnamed;

final class ApplyItemAction implements Action {
    private final int index;

    ApplyItemAction(int index) {
        this.index = index;
    }

    public final void execute() {
        TextInputField field = GameCanvas.session.input;
        Dispatcher.getInstance().answerItemPrompt(field.text, this.index, 1);
        GameCanvas.closeMenu();
    }
}
