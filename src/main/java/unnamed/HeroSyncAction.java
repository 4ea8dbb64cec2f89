/*
 * Sends the battle room, the type of the selected item and the session's typed text, then resets
 * the screen.
 */
package unnamed;

final class HeroSyncAction implements Action {
    private BattleState battleState;
    
    HeroSyncAction(BattleState battleState) {
        this.battleState = battleState;
    }
    
    public final void execute() {
        final ItemDef item;
        // selectedIndex must lie within items, and the element must be an ItemDef, or this throws.
        item = (ItemDef)this.battleState.items.elementAt(this.battleState.selectedIndex);
        ActionPackets.getInstance().sendTextCommand(this.battleState.room, item.type, GameCanvas.session.input.text);
        GameCanvas.resetScreen();
    }
}
