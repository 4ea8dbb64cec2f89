/*
 * When run, sends the item index, item type and the session's selected index as int, byte and int,
 * then resets the screen.
 */
package unnamed;

final class BuyItemAction implements Action {
    private final int  itemIndex;
    private final byte itemType;
    
    BuyItemAction(final int itemIndex, final byte itemType) {
        this.itemIndex = itemIndex;
        this.itemType = itemType;
    }
    
    public final void execute() {
        PacketWriter.getInstance().sendIntByteInt(this.itemIndex, this.itemType, GameCanvas.session.getSelectedIndex());
        GameCanvas.resetScreen();
    }
}
