/*
 * Sends the session's input text as a command for the owner's room, with argument cast to byte so
 * only its low 8 bits go out, then closes the menu.
 */
package unnamed;

final class SendCommandAction implements Action {

    SendCommandAction(BattleState owner) {
        this.owner = owner;
    }

    public final void execute() {
        ActionPackets.getInstance().sendTextCommand(owner.room, (byte)owner.argument, GameCanvas.session.input.text);
        GameCanvas.closeMenu();
    }

    private BattleState owner;
}
