/*
 * Grid cell for an item sprite. paint centres the sprite in the cell. activate runs only while
 * info is shown and this cell is the selected one; it highlights the sprite through
 * Battle.selectTarget and lists its label, its position, the player's name and, when money is
 * shown, the player's stats[3] with the currency text.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class ItemDetailEntry extends MenuItem {

	private Sprite item;

	private short itemId;
	private int listIndex;
	private int displayCost;

	private Battle owner;

	public ItemDetailEntry(Battle owner, String label, DeferredDialogAction command, Sprite item, short itemId, int listIndex, int displayCost) {
		super(label, command);
		this.owner = owner;
		this.item = item;
		this.itemId = itemId;
		this.listIndex = listIndex;
		this.displayCost = displayCost;
	}

	public final void activate() {
		if (DialogManager.showInfo && this.listIndex == DialogManager.selectedIndex) {
			Sprite sprite = this.item;
			// An item whose id is -1 is looked up again by itemId. If that result also has id -1,
			// nothing is selected or listed.
			if (this.item.id == -1) {
				sprite = GameDataStore.getObject(this.itemId);
			}
			if (sprite.id != -1) {
				Battle.selectTarget(sprite);
				DialogManager.clearMessages();
				DialogManager.addMessage(sprite.label);
				// The coordinates line is added only when displayCost is -1.
				if (this.displayCost == -1) {
					DialogManager.addMessage(GameCanvas.formatCoords(sprite.position[0], sprite.position[1], false));
				}
				if (sprite.id == -1) {
					DialogManager.addMessage(Strings.tags[0] + ((AnimatedSprite) sprite).depth);
				}
				DialogManager.addMessage(Strings.ownerLabel + GameMidlet.player.name);
				if (Battle.showsMoney) {
					DialogManager.addMessage(Strings.detailLabel + GameMidlet.player.stats[3] + " " + Strings.currencyText());
				}
			}
		}
	}

	public final void paint(Graphics g, int x, int y) {
		Sprite sprite = this.item;
		if (this.item.id == -1) {
			sprite = GameDataStore.getObject(this.itemId);
		}
		if (sprite.id != -1) {
			sprite.drawAt(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}
}
