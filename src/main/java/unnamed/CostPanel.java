package unnamed;

import javax.microedition.lcdui.Graphics;

final class CostPanel extends MenuItem
{
	private final Quest cost;
	private final int index;

	CostPanel(String text, QuestScreen parent, Quest cost, int index)
	{
		super(text, parent);
		this.cost = cost;
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameData.drawIcon(g, FarmScreen.getBuilding(cost.buildingId).iconId,
		x + DialogManager.itemSize / 2,
		y + DialogManager.itemSize / 2,
		3);
		g.translate(0, ScrollPanel.scrollY);
		g.setClip(0, 0, 5 * DialogManager.itemSize, DialogManager.viewHeight);
		if (index == DialogManager.selectedIndex) {
			for (int r = 0; r < cost.ingredientIds.length; ++r) {
				final ItemData r2 = (cost.ingredientIds[r] < 50) ? FarmScreen
				.findItem(cost.ingredientIds[r]) : ((cost.ingredientIds[r] < 100) ? FarmScreen
				.findItem(cost.ingredientIds[r])
				: FarmScreen.findBuilding(cost.ingredientIds[r]));
				if (cost.ingredientIds[r] < 50) {
					GameData.getItemIcon((int) cost.ingredientIds[r]).draw(g,
					7,
					DialogManager.screenWidth / 2
					- cost.ingredientIds.length * 30 * Scale.scale
					/ 2 + r * 30 * Scale.scale
					+ 15 * (Scale.scale - 1),
					DialogManager.itemSize * 2 + 25 * Scale.scale + 4
					* Scale.lineHeight + 10 * (Scale.scale - 1),
					3);
				}
				else if (cost.ingredientIds[r] < 100) {
					GameDataStore.drawImage(g,
					GameData.getItemInfo(cost.ingredientIds[r]).image,
					DialogManager.screenWidth / 2
					- cost.ingredientIds.length * 30 * Scale.scale
					/ 2 + r * 30 * Scale.scale
					+ 15 * (Scale.scale - 1),
					DialogManager.itemSize * 2 + 25 * Scale.scale + 4
					* Scale.lineHeight + 10 * (Scale.scale - 1),
					3);
				}
				else {
					GameData
					.drawIcon(g,
					FarmScreen.getBuilding(cost.ingredientIds[r]).iconId, DialogManager.screenWidth
					/ 2
					- cost.ingredientIds.length * 30 * Scale.scale
					/ 2 + r * 30 * Scale.scale
					+ 15 * (Scale.scale - 1), DialogManager.itemSize
					* 2 + 25 * Scale.scale + 4 * Scale.lineHeight
					+ 10 * (Scale.scale - 1), 3);
				}

				final BitmapFont butt = (r2 != null
				&& r2.amount >= cost.ingredientAmounts[r]) ? GameCanvas.normalFont
				: GameCanvas.alertFont;
				butt.drawString(g,
				cost.ingredientAmounts[r] + "",
				DialogManager.screenWidth
				/ 2
				- cost.ingredientIds.length * 30 * Scale.scale
				/ 2 + r * 30 * Scale.scale - 1
				+ 15 * (Scale.scale - 1), DialogManager.itemSize
				* 2 + 25 * Scale.scale + 4 * Scale.lineHeight
				+ 8 * Scale.scale + 10
				* (Scale.scale - 1), 2);
				if (r != cost.ingredientIds.length - 1) {
					GameCanvas.normalFont.drawString(g, "+",
					DialogManager.screenWidth / 2 - cost.ingredientIds.length
					* 30 * Scale.scale / 2 + r * 30
					* Scale.scale + 15 * Scale.scale + 15
					* (Scale.scale - 1), DialogManager.itemSize * 2 + 25
					* Scale.scale + 4 * Scale.lineHeight + 10
					* (Scale.scale - 1), 2);
				}
			}
		}
		g.setClip(0, 0, 5 * DialogManager.itemSize, DialogManager.rowCount * DialogManager.itemSize - DialogManager.bottomMargin);
		g.translate(0, -ScrollPanel.scrollY);
	}

	public final void onClick()
	{
		if (index == DialogManager.selectedIndex) {
			DialogManager.clearInfo();
			DialogManager.addInfoLine(cost.name);
			DialogManager.addInfoLine(Strings.pointsLabel + cost.points + "");
			final SpriteFrame build = FarmScreen.getBuilding(cost.buildingId);
			if (build.output > 0) {
				DialogManager.addInfoLine(Strings.rateLabel
				+ GameCanvas.formatValue(build.output) + Strings.unitSuffix);
			}
			else if (build.upkeep > 0) {
				DialogManager.addInfoLine(Strings.rateLabel
				+ GameCanvas.formatValue(build.upkeep) + Strings.unitSuffix);
			}

			DialogManager.addInfoLine(Strings.questHint);
		}
	}
}
