/*
 * List entry for a troop. When its entryIndex is the selected index, activate lists the name, the
 * count, the total value and the battle summary. paint picks the artwork by id range.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TroopEntry extends MenuItem {

	private int entryIndex = 0;

	private ItemData troop;

	public TroopEntry(String label, Action command, int listIndex, ItemData data) {
		super(label, command);
		this.entryIndex = listIndex;
		this.troop = data;
	}

	public final void activate() {
		if (this.entryIndex == DialogManager.selectedIndex) {
			DialogManager.clearMessages();
			DialogManager.addMessage(this.troop.name);
			DialogManager.addMessage(Strings.countLabel + this.troop.count + "");
			// The value is the first price times the count, so a price of 30 and a count of 4 give
			// 120 before formatting.
			DialogManager.addMessage(Strings.valueLabel + GameCanvas.formatNumber(this.troop.prices[0] * this.troop.count) + Strings.unitSuffix);
			DialogManager.addMessage(Battle.buildSummary());
		}
	}

	public final void paint(Graphics g, int x, int y) {
		// Ids below 50 are drawn as crops and ids of 50 and above are drawn as animal shop images.
		if (this.troop.id < 50) {
			GameData.findCrop(this.troop.id).draw(g, 7, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			GameDataStore.drawImageOf(g, GameData.findAnimalType(this.troop.id).shopImage, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
