package unnamed;

import javax.microedition.lcdui.Graphics;

final class CountdownLabel extends MenuItem
{
	CountdownLabel(String text, GameState parent)
	{
		super(text, 2, parent);
	}

	public final void paint(Graphics g, int x, int y)
	{
		final Quest _q = Assets.getQuest(GameState.questId);
		final BuildingType r = GameState.getBuilding(_q.buildingId);
		Assets.drawIcon(g, r.iconId, MainCanvas.viewport.width / 2, MenuState.viewHeight / 2 - 30,
		3);
		MainCanvas.normalFont.drawString(g, _q.name, MainCanvas.viewport.width / 2, MenuState.viewHeight / 2
		- 30 + 5 + Assets.getIcon(r.iconId).height / 2 + Metrics.titleSpacing + 2,
		2);
		String countdown = "";
		final int hh = GameState.questSeconds / 3600;
		BitmapFont font = MainCanvas.alertFont;
		if (hh > 0) countdown = hh + ":";
		final int mm = (GameState.questSeconds - hh * 3600) / 60;
		if (mm > 0 || hh > 0) countdown = countdown + mm + ":";
		final int ss = GameState.questSeconds - hh * 3600 - mm * 60;
		countdown += ss;
		if (GameState.questSeconds == 0) {
			countdown = Texts.doneText;
			font = MainCanvas.normalFont;
		}

		font.drawString(g, countdown, MainCanvas.viewport.width / 2,
		MenuState.viewHeight / 2 - 30 + 5 + Assets.getIcon(r.iconId).height / 2,
		2);
	}
}
