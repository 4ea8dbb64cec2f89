/*
 * Grid cell for an ItemData template. paint draws the tile indexed by template.cost, centred in
 * the cell. activate lists the name, the first price and the player's stats[0], each followed by
 * the unit suffix.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class MapUnitEntry extends MenuItem {

	private final ItemData template;
	private final int listIndex;

	MapUnitEntry(String label, Action command, ItemData template, int listIndex) {
		super(label, command);
		this.template = template;
		this.listIndex = listIndex;
	}

	public final void activate() {
		// forceShow lists the details even when this cell is not selected, and showInfo is not
		// consulted.
		if (this.listIndex == DialogManager.selectedIndex || DialogManager.forceShow) {
			DialogManager.clearMessages();
			DialogManager.addMessage(this.template.name);
			DialogManager.addMessage(Strings.prefix + this.template.prices[0] + Strings.unitSuffix);
			DialogManager.addMessage(Strings.pickLabel + GameCanvas.formatNumber(GameMidlet.player.stats[0]) + Strings.unitSuffix);
		}
	}

	public final void paint(Graphics g, int x, int y) {
		GameDataStore.tiles[this.template.cost].draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
