package unnamed;

// The centre soft key of a focused text field: deletes the character left of the cursor.
public final class TextFieldMenuAction implements Action {
    private final TextInputField field;

    /**
     * The field this key edits.
     */
    public TextFieldMenuAction(TextInputField field) {
        this.field = field;
    }

    public void execute() {
        field.deleteChar();
    }
}
