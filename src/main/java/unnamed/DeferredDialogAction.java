/*
 * Runs a deferred dialog choice by kind. Kind 100 opens the select screen for itemId. Kind 26
 * closes menus, opens a two-option menu from the stored AnimatedSprite's two frames if Battle has
 * a selected actor, and then closes the dialog. Any other kind opens a positioned menu or selects
 * the item in Battle.
 */
package unnamed;

final class DeferredDialogAction implements Action {

    public DeferredDialogAction(Battle owner, Sprite item, short itemId, int kind, String text, int posX, int posY) {
        this.owner = owner;
        this.item = item;
        this.itemId = itemId;
        this.kind = kind;
        this.text = text;
        // posX and posY are kept as count and extra; a count of -1 means the item is selected
        // directly instead of opening a positioned menu.
        count = posX;
        extra = posY;
    }

    public final void execute() {
        if (kind == 100) {
            GameCanvas.openMenu(Strings.SELECT_SCREEN, new SelectSlotAction(itemId));
        } else if (kind == 26) {
            GameCanvas.closeMenu();
            Battle.getInstance();
            if (Battle.selectedActor != null) {
                AnimatedSprite sprite;
                GameCanvas.openMenu((sprite = (AnimatedSprite) GameDataStore.getObject(itemId)).frames[0], sprite.frames[1], new ShowFirstAction(sprite), new ShowSecondAction(sprite), null);
            }
            DialogManager.getInstance().close();
        } else {
            Sprite item = this.item;
            // A sprite with frameIndex -1 is replaced by the copy stored under itemId.
            if (this.item.frameIndex == -1) {
                item = GameDataStore.getObject(itemId);
            }
            if (count != -1 && kind != 17 && kind != 18) {
                GameCanvas.openMenu(text, new PositionAction(count, kind, extra));
            } else {
                Battle.selectItem(item);
            }
        }
    }

    private Sprite item;
    private String text;
    private int kind;
    private short itemId;
    private int count;
    private int extra;
    private Battle owner;
}
