/*
 * Sends the task's level and slot as a short and a byte through PacketWriter.
 */
package unnamed;

final class ResourceLoadAction implements Action {

    ResourceLoadAction(ResourceLoadTask task) {
        this.task = task;
    }

    public final void execute() {
        PacketWriter.getInstance().sendShortAndByte(task.level, task.slot);
    }

    private ResourceLoadTask task;
}
