/*
 * Executing it opens a dialog titled with Strings.confirmTitle and passes along a
 * PublishItemAction for the same item.
 */
package unnamed;

final class ConfirmItemAction implements Action {
    private Battle battle;
    private final ItemData item;

    ConfirmItemAction(Battle battle, ItemData item) {

        this.battle = battle;
        this.item = item;
    }

    public final void execute() {

        GameCanvas.openDialog(Strings.confirmTitle, new PublishItemAction(this.item));
    }
}
