package unnamed;

/** Sends the interaction with a map object unless it is blocked. */
final class TaskAction implements Action
{

    private MapView view;

    /** The object. */
    private final ItemObject mapObject;

    /**
     * Instantiates a new task action.
     * 
     * @param mapObject
     *                 the object
     */
    TaskAction(MapView view, ItemObject mapObject)
    {
        this.view = view;
        this.mapObject = mapObject;
    }

    /**
     */
    public final void execute()
    {
        if (MapView.isBlocked(view, GameDataStore.getEntry(mapObject.spriteRef)))
        {
            return;
        }
        ActionSender.getInstance().send(MapView.getSelection(view).id, MapView.getSelection(view).x, MapView.getSelection(view).y, MapView.getOriginX(view), MapView.getOriginY(view), mapObject.alpha);
        MapView.busy = false;
        view.selectedIndex = -1;
        MapView.setMode(view, -1);
        MapView.menuVisible = false;
        view.applyObject(mapObject);
        if (MapView.isStackable(mapObject))
        {
            mapObject.count++;
        }
        ActorRegistry.trigger(ActorRegistry.defaultEvent);
        view.refresh();

    }
}
