package unnamed;

import javax.microedition.lcdui.Graphics;

final class BuildingIcon extends MenuItem {

	private final BuildingType building;
	private final int index;
	private final ItemData item;

	BuildingIcon(String id, int cost, BuildingType building, int index, ItemData item) {
		super(id, 11, cost);
		this.building = building;
		this.index = index;
		this.item = item;
	}

	public final void paint(Graphics g, int x, int y) {
		building.draw(g, x + MenuState.itemSize / 2, y + MenuState.itemSize / 2);
	}

	public final void onClick() {
		if (MenuState.showInfo && index == MenuState.selectedIndex - GameState.buildEntries.size()) {
			MenuState.clearInfo();
			MenuState.addInfoLine(building.name);
			MenuState.addInfoLine(Texts.amountLabel + item.amount);

			if (building.upkeep > 0) {
				MenuState.addInfoLine(Texts.totalLabel + MainCanvas.formatValue(item.amount * building.upkeep) + Texts.unitSuffix);
			} else if (building.output > 0) {
				MenuState.addInfoLine(Texts.totalLabel + MainCanvas.formatValue(item.amount * building.output) + Texts.unitSuffix);
			}

			MenuState.addInfoLine(DetailScreen.footerText());
		}
	}
}
