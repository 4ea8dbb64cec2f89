package unnamed;

final class HeroSyncAction implements Action {
    private BattleState battleState;
    
    HeroSyncAction(BattleState battleState) {
        this.battleState = battleState;
    }
    
    public final void execute() {
        final ItemDef item;
        item = (ItemDef)this.battleState.items.elementAt(this.battleState.selectedIndex);
        final SessionData session = GameCanvas.session;
        final TextInputField input = session.input;
        ActionPackets.getInstance().sendTextCommand(this.battleState.room, item.type, input.text);
        GameCanvas.resetScreen();
    }
}
