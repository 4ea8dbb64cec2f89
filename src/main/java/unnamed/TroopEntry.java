package unnamed;

import javax.microedition.lcdui.Graphics;

final class TroopEntry extends MenuItem {

	private int attacker = 0;

	private ItemData troop;

	public TroopEntry(String label, Action m, int listIndex, ItemData data) {
		super(label, m);
		this.attacker = listIndex;
		this.troop = data;
	}

	public final void activate() {
		if (this.attacker == DialogManager.selected) {
			DialogManager.clearMessages();
			short troopId = this.troop.id;
			DialogManager.addMessage(this.troop.name);
			DialogManager.addMessage(Strings.countLabel + this.troop.count + "");
			DialogManager.addMessage(Strings.valueLabel + GameCanvas.formatNumber(this.troop.prices[0] * this.troop.count) + Strings.unitSuffix);
			DialogManager.addMessage(Battle.buildSummary());
		}
	}

	public final void paint(Graphics g, int x, int y) {
		if (this.troop.id < 50) {
			GameData.findCharacter((int) this.troop.id).draw(g, 7, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			GameDataStore.drawImageOf(g, GameData.findItem(this.troop.id).stock, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
