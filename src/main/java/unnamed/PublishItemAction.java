/*
 * Executing it asks the shared EventBus to show the stored item's id, then calls
 * GameCanvas.closeDialogs().
 */
package unnamed;

final class PublishItemAction implements Action {
    private final ItemData item;

    PublishItemAction(ItemData itemData) {

        this.item = itemData;
    }

    public final void execute() {

        EventBus.getInstance().showItem(this.item.id);
        GameCanvas.closeDialogs();
    }
}
