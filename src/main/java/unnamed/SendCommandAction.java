package unnamed;

final class SendCommandAction implements Action {

    SendCommandAction(BattleState owner) {
        this.owner = owner;
    }

    public final void execute() {
        SessionData session;
        TextInputField input;
        ActionPackets.getInstance().sendTextCommand(owner.target, (byte)owner.argument, (input = (session = GameCanvas.session).input).text);
        GameCanvas.reset();
    }

    private BattleState owner;
}
