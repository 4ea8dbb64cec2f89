/*
 * Grid cell for an AnimalType. paint draws its shop image centred in the cell. activate fills the
 * info panel with the name, the grow hours, both prices, the description and the battle summary.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemSlotEntry extends MenuItem {

	private final AnimalType item;

	private final int index;

	ItemSlotEntry(String label, int paletteIndex, AnimalType item, int index) {
		super(label, 8, paletteIndex);
		this.item = item;
		this.index = index;
	}

	public final void activate() {
		// index counts from the end of GameData.crops. With 10 crops, a selectedIndex of 12
		// matches index 2. Info must also be switched on.
		if (this.index == DialogManager.selectedIndex - GameData.crops.length && DialogManager.showInfo) {
			DialogManager.clearMessages();
			DialogManager.addMessage("" + this.item.name + "(" + this.item.growHours + Strings.closeParen + ")");
			DialogManager.addMessage("" + Strings.prefix + GameCanvas.formatCoords(this.item.prices[0], this.item.prices[1], false));
			DialogManager.addMessage(this.item.description);
			DialogManager.addMessage(Battle.buildSummary());
		}
	}

	public final void paint(Graphics g, int x, int y) {
		GameDataStore.drawImageOf(g, this.item.shopImage, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
