package unnamed;

// The server asks for a login (BattleHandler -69): a name and password form sent by SendPairTask (-88).
public final class LoginRequest implements Action {
    public final void execute() {
        TextInputField[] fields = new TextInputField[2];
        fields[0] = new TextInputField();
        fields[1] = new TextInputField();
        fields[0].inputMode = 0;
        // Field 0 gets input mode 0 and field 1 mode 2, in the same order as the name and password
        // prompts below.
        fields[1].inputMode = 2;
        String[][] prompts = new String[][] {{Strings.userLabel, ""}, {Strings.passwordLabel, ""}};
        // SendPairTask gets this same array, so it reads what was typed when confirm is pressed.
        InputDialog.getInstance().show(fields, Strings.loginTitle, prompts,
                new MenuItem(Strings.confirmLabel, new SendPairTask(fields)));
    }
}
