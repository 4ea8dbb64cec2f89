package unnamed;

// Uses a plot tool (water, pesticide, ...) on a plot: tool animation and useItem (op 65).
public final class UseToolTask implements Action {
    private final FarmScreen farm;
    private final SpriteFrame record;
    private final int plot;

    public UseToolTask(FarmScreen farm, SpriteFrame record, int plot) {
        this.farm = farm;
        this.record = record;
        this.plot = plot;
    }

    public final void execute() {
        byte kind = this.record.kind;
        // Kind 7 shows no tool animation but is still sent to the server. Kind 1 is animated as
        // kind 2.
        if (kind != 7) {
            FarmScreen.forwardAction(this.farm, kind == 1 ? (byte) 2 : kind, this.record.id);
        }
        ItemPackets.getInstance().useItem(FarmScreen.ownerId, this.plot, this.record.id);
    }
}
