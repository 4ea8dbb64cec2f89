/*
 * Menu cell for one supply entry. It draws that entry's building record and, on click, shows its
 * label and the count still free after subtracting entries held in a pool.
 */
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
		// The entry is read once here, so later changes to the supplies list do not change which
		// entry this slot shows.
		unit = (ItemData) FarmScreen.supplies
		.elementAt(index);
	}

	public final void paint(Graphics g, int x, int y)
	{
		FarmScreen.findRecord(unit.id).draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2);
	}

	public final void onClick()
	{
		// Seed entries come first in the selection order, so their count is subtracted before
		// comparing with index.
		if (DialogManager.showInfo && index == DialogManager.selectedIndex - FarmScreen.getSeeds().size()) {
			DialogManager.clearInfo();
			DialogManager.addInfoLine(FarmScreen.findRecord(unit.id).label);
			final SpriteFrame build = FarmScreen.findRecord(unit.id);
			int count = unit.count;
			// Category 4 subtracts the size of pools[1] and category 1 the size of pools[0]; with
			// 5 owned and 2 pooled, 3 is shown.
			if (build.category == 4)
				count -= FarmScreen.pools[1]
				.size();
			else if (build.category == 1)
				count -= FarmScreen.pools[0]
				.size();

			DialogManager.addInfoLine(Strings.amountLabel + count);
		}
	}
}
