/*
 * Menu cell for a battle target sprite. When selected, a click marks the sprite as the battle's
 * target and lists its kind and name, coordinates, status and the owner of the current list.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CardPanel extends MenuItem
{
	private Battle battle;
	private final Sprite target;
	private final byte side;

	CardPanel(Battle battle, String text, Action parent, Sprite target,
	byte side)
	{
		super(text, parent);
		this.battle = battle;
		this.target = target;
		this.side = side;
	}

	public final void paint(Graphics g, int x, int y)
	{
		target.draw(g, x + DialogManager.cellSize / 2, y
		+ DialogManager.cellSize / 2, 3);
	}

	public final void onClick()
	{
		// Unlike the other cells, this has no showInfo check and no offset: side must equal
		// selectedIndex exactly.
		if (side == DialogManager.selectedIndex) {
			DialogManager.clearInfo();

			Battle.selectTarget(target);
			String res = "";
			// Only types 10, 20, 40 and 50 get a label; any other type leaves an empty prefix
			// before the name.
			if (target.type == 20)
				res = Strings.kindTwentyLabel;
			else if (target.type == 10)
				res = Strings.kindTenLabel;
			else if (target.type == 40)
				res = Strings.kindFortyLabel;
			else if (target.type == 50)
				res = Strings.kindFiftyLabel;

			DialogManager.addInfoLine(res
			+ GameDataStore.getObjectName(target));
			DialogManager.addInfoLine(GameCanvas
			.formatCoords(target.position[0],
			target.position[1], true));
			DialogManager.addInfoLine(Strings.statusLabel
			+ GameDataStore.getStatusText(target));
			DialogManager.addInfoLine(Strings.ownerLabels[0]
			+ Battle.listOwner.name);
		}
	}
}
