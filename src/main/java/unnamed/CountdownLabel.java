package unnamed;

import javax.microedition.lcdui.Graphics;

final class CountdownLabel extends MenuItem
{
	CountdownLabel(String text, FarmScreen parent)
	{
		super(text, 2, parent);
	}

	public final void paint(Graphics g, int x, int y)
	{
		final Quest _q = GameData.getQuest(FarmScreen.questId);
		final SpriteFrame r = FarmScreen.getBuilding(_q.buildingId);
		GameData.drawIcon(g, r.iconId, GameCanvas.viewport.width / 2, DialogManager.viewHeight / 2 - 30,
		3);
		GameCanvas.normalFont.drawString(g, _q.name, GameCanvas.viewport.width / 2, DialogManager.viewHeight / 2
		- 30 + 5 + GameData.getIcon(r.iconId).height / 2 + Scale.titleSpacing + 2,
		2);
		String countdown = "";
		final int hh = FarmScreen.questSeconds / 3600;
		BitmapFont font = GameCanvas.alertFont;
		if (hh > 0) countdown = hh + ":";
		final int mm = (FarmScreen.questSeconds - hh * 3600) / 60;
		if (mm > 0 || hh > 0) countdown = countdown + mm + ":";
		final int ss = FarmScreen.questSeconds - hh * 3600 - mm * 60;
		countdown += ss;
		if (FarmScreen.questSeconds == 0) {
			countdown = Strings.doneText;
			font = GameCanvas.normalFont;
		}

		font.drawString(g, countdown, GameCanvas.viewport.width / 2,
		DialogManager.viewHeight / 2 - 30 + 5 + GameData.getIcon(r.iconId).height / 2,
		2);
	}
}
