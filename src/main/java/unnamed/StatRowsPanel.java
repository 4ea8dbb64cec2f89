/*
 * Draws a column of six stat rows for a FrameData on the right half of the screen. Each row passes
 * a label from Strings.rowLabels and one stat value to Battle.drawLabel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatRowsPanel extends MenuItem {

	private final FrameData stats;

	StatRowsPanel(FrameData stats) {
		super(null, null);
		this.stats = stats;
	}

	public final void paint(Graphics g, int x, int y) {
		int statInset = 7;
		int xStat = DialogManager.screenWidth / 2 + statInset;
		int statRows = 7;
		int statRowHeight;
		// The height left after the menu bar and two gaps is split into seven rows. Text is
		// centred in the first row. For example, a height of 320, a bar of 40 and a gap of 10 give
		// rows of 260 / 7 = 37, so the first row sits at 18 minus half the font height.
		int yStat = (statRowHeight = (DialogManager.screenHeight - MenuBar.height - (Scale.gap << 1)) / statRows) / 2 - Battle.font.getHeight() / 2;
		Battle.drawLabel(g, "" +Strings.rowLabels[0] + stats.name, xStat, yStat, stats.hp);
		Battle.drawLabel(g, Strings.rowLabels[1], xStat, yStat += statRowHeight, stats.attack);
		Battle.drawLabel(g, Strings.rowLabels[2], xStat, yStat += statRowHeight, stats.defense);
		Battle.drawLabel(g, Strings.rowLabels[3], xStat, yStat += statRowHeight, stats.speed);
		Battle.drawLabel(g, Strings.rowLabels[4], xStat, yStat += statRowHeight, stats.range);
		// The last row adds statRowHeight without storing it, because no row follows.
		Battle.drawLabel(g, Strings.rowLabels[5], xStat, yStat + statRowHeight, stats.cost);
	}
}
