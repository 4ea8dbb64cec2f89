/*
 * Menu cell that draws a building sprite centred in its cell. When clicked while info is shown and
 * it is selected, it fills the info panel with the building's name, owned count, total upkeep or
 * output, and a battle summary.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class BuildingIcon extends MenuItem {

	private final SpriteFrame building;
	private final int index;
	private final ItemData item;

	BuildingIcon(String label, int cost, SpriteFrame building, int index, ItemData item) {
		super(label, 11, cost);
		this.building = building;
		this.index = index;
		this.item = item;
	}

	public final void paint(Graphics g, int x, int y) {
		building.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
	}

	public final void onClick() {
		// Harvest entries come first in the selection order, so their count is subtracted. With 3
		// harvest entries, a selectedIndex of 5 matches index 2.
		if (DialogManager.showInfo && index == DialogManager.selectedIndex - FarmScreen.harvest.size()) {
			DialogManager.clearInfo();
			DialogManager.addInfoLine(building.label);
			DialogManager.addInfoLine(Strings.amountLabel + item.count);

			// Upkeep wins over output here; the total is count times the rate, so 4 owned at 25
			// each shows 100.
			if (building.upkeep > 0) {
				DialogManager.addInfoLine(Strings.totalLabel + GameCanvas.formatValue(item.count * building.upkeep) + Strings.unitSuffix);
			} else if (building.output > 0) {
				DialogManager.addInfoLine(Strings.totalLabel + GameCanvas.formatValue(item.count * building.output) + Strings.unitSuffix);
			}

			DialogManager.addInfoLine(Battle.buildSummary());
		}
	}
}
