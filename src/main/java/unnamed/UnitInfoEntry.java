/*
 * List cell for a unit sprite, centred in the cell when painted. When its kind equals the selected
 * index, activate selects the unit in Battle and lists its name, its coordinates, its depth and
 * the list owner's turn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class UnitInfoEntry extends MenuItem {

	private Battle owner;
	private final Sprite unit;
	private final byte kind;

	UnitInfoEntry(Battle owner, String label, Action command, Sprite unit, byte kind) {
		super(label, command);
		this.owner = owner;
		this.unit = unit;
		this.kind = kind;
	}

	public final void activate() {
		// kind is compared directly with selectedIndex, and showInfo is not checked here.
		if (this.kind == DialogManager.selectedIndex) {
			Battle.selectTarget(this.unit);
			DialogManager.clearMessages();
			DialogManager.addMessage("" + "" + GameDataStore.getObjectName(this.unit));
			DialogManager.addMessage("" + Strings.prefix + GameCanvas.formatCoords(this.unit.position[0], this.unit.position[1], false));
			DialogManager.addMessage("" + Strings.idLabel + GameDataStore.getObjectDepth(this.unit));
			DialogManager.addMessage("" + Strings.tags[0] + Battle.listOwner.turn);
		}
	}

	public final void paint(Graphics g, int x, int y) {
		this.unit.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
}
