package unnamed;

/** Passes the sprite's frame index to the battle. */
final class HandlerAction implements Action
{

    private Battle handler;

    /** The item. */
    private final Sprite item;

    /**
     * Instantiates a new handler action.
     * 
     * @param item
     *                 the item
     */
    HandlerAction(Battle handler, Sprite item)
    {
        this.handler = handler;
        this.item = item;
    }

    /**
     */
    public final void execute()
    {
        Battle.useItem(item.frameIndex);
    }
}
