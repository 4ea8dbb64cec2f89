package unnamed;

/** Sends the interaction with a map object unless it is blocked. */
final class TaskAction implements Action
{

    private MapView task;

    /** The object. */
    private final ItemObject info;

    /**
     * Instantiates a new task action.
     * 
     * @param info
     *                 the object
     */
    TaskAction(MapView task, ItemObject info)
    {
        this.task = task;
        this.info = info;
    }

    /**
     */
    public final void execute()
    {
        if (MapView.isBlocked(task, GameDataStore.getEntry((int) info.spriteRef)))
        {
            return;
        }
        ActionSender.getInstance().send(MapView.getSelection(task).id, MapView.getSelection(task).x, MapView.getSelection(task).y, MapView.getPositionX(task), MapView.getPositionY(task), info.alpha);
        MapView.busy = false;
        task.selectedIndex = -1;
        MapView.setMode(task, -1);
        MapView.menuVisible = false;
        task.applyObject(info);
        if (MapView.isStackable(info))
        {
            info.count++;
        }
        ActorRegistry.trigger(ActorRegistry.defaultEvent);
        MapView.refresh(task);

    }
}
