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
		unit = (ItemData) GameState.units
		.elementAt(index);
	}

	public final void paint(Graphics g, int x, int y)
	{
		final BuildingType build = GameState.getBuilding(unit.typeId);
		build.draw(g, x + MenuState.itemSize / 2, y + MenuState.itemSize / 2);
	}

	public final void onClick()
	{
		if (MenuState.showInfo && index == MenuState.selectedIndex - GameState.getTroopEntries().size()) {
			MenuState.clearInfo();
			MenuState.addInfoLine(GameState.getBuilding(unit.typeId).name);
			final BuildingType build = GameState.getBuilding(unit.typeId);
			int count = unit.amount;
			if (build.category == 4)
				count -= GameState.unitGroups[1]
				.size();
			else if (build.category == 1)
				count -= GameState.unitGroups[0]
				.size();

			MenuState.addInfoLine(Texts.amountLabel + count);
		}
	}
}
