/*
 * Action that stores an item id and kind and, when run, sends them with -1 and the screen's
 * selectedIndex as read at execute time, not at construction.
 */
package unnamed;

final class ScheduledTask implements Action {
    private ItemListScreen screen;
    private final int itemId;
    private final byte kind;

    ScheduledTask(ItemListScreen screen, int itemId, byte kind) {
        this.screen = screen;
        this.itemId = itemId;
        this.kind = kind;
    }

    public final void execute() {
        PacketWriter.getInstance().sendIntBytePair(this.itemId, this.kind, this.screen.selectedIndex, (byte)-1);
    }
}
