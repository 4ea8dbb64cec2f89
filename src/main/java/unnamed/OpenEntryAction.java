/*
 * Marks the target actor as a friend, clearing any loaded item list first, wraps both steps in an
 * achievement-state snapshot and restore, then shows a result message naming the target.
 */
package unnamed;

final class OpenEntryAction implements Action {
    private final Actor target;

    OpenEntryAction(Actor target) {
        this.target = target;
    }

    public final void execute() {
        // The snapshot is taken before the item clear and friend update and restored after them;
        // moving either call outside this pair changes what the restore covers.
        MessageBuffer saved = AchievementService.getInstance().snapshot(AchievementService.getInstance().currentId);
        if (ItemListScreen.loadedItems != null) {
            ItemListScreen.getInstance();
            ItemListScreen.clearItems();
        }

        EventBus.getInstance().setFriend(this.target.id, true);
        AchievementService.getInstance().restore(saved);
        GameCanvas.showMessage(Strings.resultPrefix + Strings.resultJoiner + this.target.name + ".");
    }
}
