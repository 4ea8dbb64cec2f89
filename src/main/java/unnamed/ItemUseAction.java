/*
 * Looks in the farm supplies for the entry with id 121 and queues a build with its record for this
 * animal. If it is absent, it shows a message and opens menu 8.
 */
package unnamed;

final class ItemUseAction implements Action {
	private FarmScreen screen;
	private final Animal monster;

	ItemUseAction(FarmScreen screen, Animal monster) {
		this.screen = screen;
		this.monster = monster;
	}

	public final void execute() {
		boolean found = false;

		for(int i = 0; i < FarmScreen.supplies.size(); ++i) {
			ItemData itemData;
			// Only the id is matched; the first entry with id 121 is used.
			if ((itemData = (ItemData)FarmScreen.supplies.elementAt(i)).id == 121) {
				SpriteFrame frame = FarmScreen.findRecord(itemData.id);
				FarmScreen.queueBuild(this.screen, frame, itemData.id, this.monster);
				found = true;
				break;
			}
		}

		if (!found) {
			GameCanvas.showMessage(Strings.noUseMessage);
			// The menu is reopened on the FarmScreen singleton, not on the stored screen.
			FarmScreen.getInstance().onMenuSelect(8, -1);
		}

	}
}
