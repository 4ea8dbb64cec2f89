/*
 * Uses its item on the current battle target with mode 2; otherwise it is the same as
 * ShowFirstAction.
 */
package unnamed;

final class ShowSecondAction implements Action {
    private final AnimatedSprite item;

    ShowSecondAction(AnimatedSprite item) {
        this.item = item;
    }

    public final void execute() {
        EventBus.getInstance().useItemOn(Battle.target.id, this.item.id, 2);
    }
}
