/*
 * Menu cell for a quest offer. It always draws the reward building's icon. While selected, it also
 * draws a row of the quest's required items below the menu, with each amount in the normal font if
 * enough is owned and in the alert font if not. A click lists the quest title, minimum level, the
 * reward's rate and a hint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CostPanel extends MenuItem
{
	private final Quest cost;
	private final int index;

	CostPanel(String text, Action parent, Quest cost, int index)
	{
		super(text, parent);
		this.cost = cost;
		this.index = index;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameData.drawZoneImage(g, FarmScreen.findRecord(cost.reward).iconId,
		x + DialogManager.cellSize / 2,
		y + DialogManager.cellSize / 2,
		3);
		// Shifts by Walker.cameraX and widens the clip to the full view height so the row can be
		// drawn outside the menu area. The last two lines restore the menu clip and undo the
		// shift, and the two steps must stay paired.
		g.translate(0, Walker.cameraX);
		g.setClip(0, 0, 5 * DialogManager.cellSize, DialogManager.viewHeight);
		if (index == DialogManager.selectedIndex) {
			for (int r = 0; r < cost.targets.length; ++r) {
				// Ids under 100 are looked up among harvest items and 100 and up among goods; a
				// null result means none are owned and selects the alert font.
				final ItemData owned = (cost.targets[r] < 50) ? FarmScreen
				.findHarvest(cost.targets[r]) : ((cost.targets[r] < 100) ? FarmScreen
				.findHarvest(cost.targets[r])
				: FarmScreen.findGoods(cost.targets[r]));
				// The id range picks the picture: under 50 a crop sprite, 50 to 99 an animal's
				// shop image, 100 and up a building icon.
				if (cost.targets[r] < 50) {
					// The row is centred with slots 30*factor wide: x = screenWidth/2 - n*30*f/2 +
					// r*30*f + 15*(f-1). With a width of 240, 3 items and f = 1, the slots sit at
					// 75, 105 and 135.
					GameData.findCrop((int) cost.targets[r]).draw(g,
					7,
					DialogManager.screenWidth / 2
					- cost.targets.length * 30 * Scale.factor
					/ 2 + r * 30 * Scale.factor
					+ 15 * (Scale.factor - 1),
					DialogManager.cellSize * 2 + 25 * Scale.factor + 4
					* Scale.lineHeight + 10 * (Scale.factor - 1),
					3);
				}
				else if (cost.targets[r] < 100) {
					GameDataStore.drawImageOf(g,
					GameData.findAnimalType(cost.targets[r]).shopImage,
					DialogManager.screenWidth / 2
					- cost.targets.length * 30 * Scale.factor
					/ 2 + r * 30 * Scale.factor
					+ 15 * (Scale.factor - 1),
					DialogManager.cellSize * 2 + 25 * Scale.factor + 4
					* Scale.lineHeight + 10 * (Scale.factor - 1),
					3);
				}
				else {
					GameData
					.drawZoneImage(g,
					FarmScreen.findRecord(cost.targets[r]).iconId, DialogManager.screenWidth
					/ 2
					- cost.targets.length * 30 * Scale.factor
					/ 2 + r * 30 * Scale.factor
					+ 15 * (Scale.factor - 1), DialogManager.cellSize
					* 2 + 25 * Scale.factor + 4 * Scale.lineHeight
					+ 10 * (Scale.factor - 1), 3);
				}

				final BitmapFont amountFont = (owned != null
				&& owned.count >= cost.amounts[r]) ? GameCanvas.font
				: GameCanvas.alertFont;
				amountFont.drawString(g,
				cost.amounts[r] + "",
				DialogManager.screenWidth
				/ 2
				- cost.targets.length * 30 * Scale.factor
				/ 2 + r * 30 * Scale.factor - 1
				+ 15 * (Scale.factor - 1), DialogManager.cellSize
				* 2 + 25 * Scale.factor + 4 * Scale.lineHeight
				+ 8 * Scale.factor + 10
				* (Scale.factor - 1), 2);
				// A "+" goes 15*factor to the right of each slot except the last, between
				// neighbouring items.
				if (r != cost.targets.length - 1) {
					GameCanvas.font.drawString(g, "+",
					DialogManager.screenWidth / 2 - cost.targets.length
					* 30 * Scale.factor / 2 + r * 30
					* Scale.factor + 15 * Scale.factor + 15
					* (Scale.factor - 1), DialogManager.cellSize * 2 + 25
					* Scale.factor + 4 * Scale.lineHeight + 10
					* (Scale.factor - 1), 2);
				}
			}
		}
		g.setClip(0, 0, 5 * DialogManager.cellSize, DialogManager.rowCount * DialogManager.cellSize - DialogManager.bottomMargin);
		g.translate(0, -Walker.cameraX);
	}

	public final void onClick()
	{
		if (index == DialogManager.selectedIndex) {
			DialogManager.clearInfo();
			DialogManager.addInfoLine(cost.title);
			DialogManager.addInfoLine(Strings.pointsLabel + cost.minLevel + "");
			final SpriteFrame build = FarmScreen.findRecord(cost.reward);
			// Output takes precedence over upkeep here, the reverse of the order in BuildingIcon.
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
