package unnamed;

/** Use of an item or skill from a list entry: asks first, then sends it (op -36). */
public final class ResourceLoadTask implements Action {
    public final short level;
    public final byte slot;

    public ResourceLoadTask(short level, byte slot) {
        this.level = level;
        this.slot = slot;
    }

    public final void execute() {
        // Nothing is sent until the player confirms; the action gets this task to read level and
        // slot.
        GameCanvas.showConfirm(Strings.actionPrompts[0], new ResourceLoadAction(this));
    }
}
