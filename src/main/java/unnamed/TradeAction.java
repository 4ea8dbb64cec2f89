/*
 * When run, validates the input fields and, if they pass, sends the first two field texts,
 * refreshes and closes the dialog.
 */
package unnamed;

final class TradeAction implements Action {
    private Battle battle;
    private final TextInputField[] fields;
    
    TradeAction(final Battle battle, final TextInputField[] fields) {
        this.battle = battle;
        this.fields = fields;
    }
    
    public final void execute() {
        // On a failed check nothing happens and the dialog stays open.
        if (Battle.validate(this.fields)) {
            // fields must hold at least two entries.
            PacketWriter.getInstance().sendTwoStrings(this.fields[0].text, this.fields[1].text);
            GameCanvas.refreshScreen();
            InputDialog.clear();
            // The dialog reference is cleared after the input is cleared.
            GameCanvas.dialog = null;
        }
    }
}
