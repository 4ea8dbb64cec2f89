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
		Assets.drawIcon(g, GameState.getBuilding(cost.buildingId).iconId,
		x + MenuState.itemSize / 2,
		y + MenuState.itemSize / 2,
		3);
		g.translate(0, ScrollPanel.scrollY);
		g.setClip(0, 0, 5 * MenuState.itemSize, MenuState.viewHeight);
		if (index == MenuState.selectedIndex) {
			for (int r = 0; r < cost.ingredientIds.length; ++r) {
				final ItemData r2 = (cost.ingredientIds[r] < 50) ? GameState
				.findItem(cost.ingredientIds[r]) : ((cost.ingredientIds[r] < 100) ? GameState
				.findItem(cost.ingredientIds[r])
				: GameState.findBuilding(cost.ingredientIds[r]));
				if (cost.ingredientIds[r] < 50) {
					Assets.getItemIcon((int) cost.ingredientIds[r]).draw(g,
					7,
					MenuState.screenWidth / 2
					- cost.ingredientIds.length * 30 * Metrics.scale
					/ 2 + r * 30 * Metrics.scale
					+ 15 * (Metrics.scale - 1),
					MenuState.itemSize * 2 + 25 * Metrics.scale + 4
					* Metrics.lineHeight + 10 * (Metrics.scale - 1),
					3);
				}
				else if (cost.ingredientIds[r] < 100) {
					Resources.drawImage(g,
					Assets.getItemInfo(cost.ingredientIds[r]).image,
					MenuState.screenWidth / 2
					- cost.ingredientIds.length * 30 * Metrics.scale
					/ 2 + r * 30 * Metrics.scale
					+ 15 * (Metrics.scale - 1),
					MenuState.itemSize * 2 + 25 * Metrics.scale + 4
					* Metrics.lineHeight + 10 * (Metrics.scale - 1),
					3);
				}
				else {
					Assets
					.drawIcon(g,
					GameState.getBuilding(cost.ingredientIds[r]).iconId, MenuState.screenWidth
					/ 2
					- cost.ingredientIds.length * 30 * Metrics.scale
					/ 2 + r * 30 * Metrics.scale
					+ 15 * (Metrics.scale - 1), MenuState.itemSize
					* 2 + 25 * Metrics.scale + 4 * Metrics.lineHeight
					+ 10 * (Metrics.scale - 1), 3);
				}

				final BitmapFont butt = (r2 != null
				&& r2.amount >= cost.ingredientAmounts[r]) ? MainCanvas.normalFont
				: MainCanvas.alertFont;
				butt.drawString(g,
				cost.ingredientAmounts[r] + "",
				MenuState.screenWidth
				/ 2
				- cost.ingredientIds.length * 30 * Metrics.scale
				/ 2 + r * 30 * Metrics.scale - 1
				+ 15 * (Metrics.scale - 1), MenuState.itemSize
				* 2 + 25 * Metrics.scale + 4 * Metrics.lineHeight
				+ 8 * Metrics.scale + 10
				* (Metrics.scale - 1), 2);
				if (r != cost.ingredientIds.length - 1) {
					MainCanvas.normalFont.drawString(g, "+",
					MenuState.screenWidth / 2 - cost.ingredientIds.length
					* 30 * Metrics.scale / 2 + r * 30
					* Metrics.scale + 15 * Metrics.scale + 15
					* (Metrics.scale - 1), MenuState.itemSize * 2 + 25
					* Metrics.scale + 4 * Metrics.lineHeight + 10
					* (Metrics.scale - 1), 2);
				}
			}
		}
		g.setClip(0, 0, 5 * MenuState.itemSize, MenuState.rowCount * MenuState.itemSize - MenuState.bottomMargin);
		g.translate(0, -ScrollPanel.scrollY);
	}

	public final void onClick()
	{
		if (index == MenuState.selectedIndex) {
			MenuState.clearInfo();
			MenuState.addInfoLine(cost.name);
			MenuState.addInfoLine(Texts.pointsLabel + cost.points + "");
			final BuildingType build = GameState.getBuilding(cost.buildingId);
			if (build.output > 0) {
				MenuState.addInfoLine(Texts.rateLabel
				+ MainCanvas.formatValue(build.output) + Texts.unitSuffix);
			}
			else if (build.upkeep > 0) {
				MenuState.addInfoLine(Texts.rateLabel
				+ MainCanvas.formatValue(build.upkeep) + Texts.unitSuffix);
			}

			MenuState.addInfoLine(Texts.questHint);
		}
	}
}
