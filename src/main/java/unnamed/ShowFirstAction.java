/*
 * Uses its item on the current battle target with mode 1; ShowSecondAction differs only in passing
 * 2.
 */
package unnamed;

final class ShowFirstAction implements Action {
    private final AnimatedSprite item;

    ShowFirstAction(AnimatedSprite item) {
        this.item = item;
    }

    public final void execute() {
        EventBus.getInstance().useItemOn(Battle.target.id, this.item.id, 1);
    }
}
