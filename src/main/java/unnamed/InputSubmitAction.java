package unnamed;

// OK of the four-field account form (name, password, password again, extra): checks it like the
// register form, then sends -56 [utf name, utf password, utf extra].
public final class InputSubmitAction implements Action {
    private final TextInputField[] fields;

    public InputSubmitAction(TextInputField[] fields) {
        this.fields = fields;
    }

    public final void execute() {
        // The first three fields are required and the extra field may be empty; error i belongs to
        // field i.
        for (int i = 0; i < 3; i++) {
            if (fields[i].text.equals("")) {
                GameCanvas.showMessage(Strings.registerErrors[i]);
                return;
            }
        }
        // registerErrors[3] is the mismatch text.
        if (!fields[1].text.equals(fields[2].text)) {
            GameCanvas.showMessage(Strings.registerErrors[3]);
            return;
        }
        // Only the name is lowercased; the repeated password is not sent.
        PacketWriter.getInstance().sendStringTriple(fields[0].text.toLowerCase(), fields[1].text, fields[3].text);
        InputDialog.close();
        GameCanvas.showStatus(Strings.waitingText);
    }
}
