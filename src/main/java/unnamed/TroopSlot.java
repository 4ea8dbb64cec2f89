package unnamed;

import javax.microedition.lcdui.Graphics;

final class TroopSlot extends MenuItem
{
	private ItemData unit;
	private final int index;

	TroopSlot(String text, int parentIndex, int index)
	{
		super(text, 13, parentIndex);
		this.index = index;
		unit = (ItemData) FarmScreen.units
		.elementAt(index);
	}

	public final void paint(Graphics g, int x, int y)
	{
		final SpriteFrame build = FarmScreen.getBuilding(unit.typeId);
		build.draw(g, x + DialogManager.itemSize / 2, y + DialogManager.itemSize / 2);
	}

	public final void onClick()
	{
		if (DialogManager.showInfo && index == DialogManager.selectedIndex - FarmScreen.getTroopEntries().size()) {
			DialogManager.clearInfo();
			DialogManager.addInfoLine(FarmScreen.getBuilding(unit.typeId).name);
			final SpriteFrame build = FarmScreen.getBuilding(unit.typeId);
			int count = unit.amount;
			if (build.category == 4)
				count -= FarmScreen.unitGroups[1]
				.size();
			else if (build.category == 1)
				count -= FarmScreen.unitGroups[0]
				.size();

			DialogManager.addInfoLine(Strings.amountLabel + count);
		}
	}
}
