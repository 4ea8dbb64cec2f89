/*
 * Looks through the farm supplies for a stocked item matching the animal's category and uses the
 * first match. If none is found, it shows a message and opens menu 8.
 */
package unnamed;

final class ItemCheckAction implements Action {
    private FarmScreen screen;
    private final Animal   animal;
    
    ItemCheckAction(final FarmScreen screen, final Animal animal) {
        this.screen = screen;
        this.animal = animal;
    }
    
    public final void execute() {
        int found = 0;
        final AnimalType type = GameData.findAnimalType(this.animal.typeId);
        for (int i = 0; i < FarmScreen.supplies.size(); ++i) {
            final ItemData itemData;
            final SpriteFrame frame;
            // A match needs the record's category to equal the animal type's category, kind 5, and
            // a count above zero.
            if ((frame = FarmScreen.findRecord((itemData = (ItemData)FarmScreen.supplies.elementAt(i)).id)).category == type.category && frame.kind == 5 && itemData.count > 0) {
                found = 1;
                this.animal.wantsFeed = false;
                FarmScreen.getInstance();
                // The use call needs the record id and the animal's slot. wantsFeed was cleared
                // just before it.
                FarmScreen.tryUseItem(frame.id, this.animal.slot);
                this.screen.onSubAction(10, -1);
                break;
            }
        }
        // found stays 0 only when the loop finished without a match.
        if (found == 0) {
            GameCanvas.showMessage(Strings.noBuildingMessage);
            this.screen.onMenuSelect(8, -1);
        }
    }
}
