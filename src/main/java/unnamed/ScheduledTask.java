package unnamed;

final class ScheduledTask implements Action {
    private ItemListScreen actor;
    private final int itemId;
    private final byte kind;

    ScheduledTask(ItemListScreen actor, int itemId, byte kind) {
        this.actor = actor;
        this.itemId = itemId;
        this.kind = kind;
    }

    public final void execute() {
        PacketWriter.getInstance().sendIntBytePair(this.itemId, this.kind, this.actor.selectedIndex, (byte)-1);
    }
}
