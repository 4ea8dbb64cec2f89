/*
 * Draws the current quest's reward icon and title at the middle of the view. Below them it shows
 * the remaining cooldown, or a done text once the cooldown reaches zero.
 */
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
		final Quest quest = GameData.findQuest(FarmScreen.questId);
		final SpriteFrame building = FarmScreen.findRecord(quest.reward);
		GameData.drawZoneImage(g, building.iconId, DialogManager.screenWidth / 2, DialogManager.viewHeight / 2 - 30,
		3);
		GameCanvas.font.drawString(g, quest.title, DialogManager.screenWidth / 2, DialogManager.viewHeight / 2
		- 30 + 5 + GameData.getCacheEntry(building.iconId).height / 2 + Scale.titleSpacing + 2,
		2);
		String countdown = "";
		// The cooldown seconds are split into h:m:s without zero padding. Hours show only when
		// above 0, and minutes show when either part is above 0. 3725 shows as "1:2:5", and 59
		// shows as "59".
		final int hh = FarmScreen.cooldown / 3600;
		BitmapFont font = GameCanvas.alertFont;
		if (hh > 0) countdown = hh + ":";
		final int mm = (FarmScreen.cooldown - hh * 3600) / 60;
		if (mm > 0 || hh > 0) countdown = countdown + mm + ":";
		final int ss = FarmScreen.cooldown - hh * 3600 - mm * 60;
		countdown += ss;
		// Zero replaces the number with the done text in the normal font; any pending time uses
		// the alert font.
		if (FarmScreen.cooldown == 0) {
			countdown = Strings.doneText;
			font = GameCanvas.font;
		}

		font.drawString(g, countdown, DialogManager.screenWidth / 2,
		DialogManager.viewHeight / 2 - 30 + 5 + GameData.getCacheEntry(building.iconId).height / 2,
		2);
	}
}
