/*
 * Menu cell that draws an actor's avatar centred in its cell. When clicked while info is shown and
 * it is selected, it lists the actor's name, and its level with an on or off state text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class UnitPanel extends MenuItem
{

	private int slot;
	private int offset;
	private Actor info;

	public UnitPanel(String text, Action command, int slot, Actor info, int offset)
	{
		super(text, command);

		this.slot = slot;
		this.info = info;
		this.offset = offset;

	}

	public final void onClick()
	{
		// offset is subtracted so that slot numbering starts after the entries that come before
		// this group.
		if (DialogManager.showInfo && DialogManager.selectedIndex - offset == slot) {

			DialogManager.clearInfo();
			DialogManager.addInfoLine(Strings.unitNameLabel + info.name);
			// A state of 0 picks the off text; any other value shows the on text.
			DialogManager.addInfoLine(Strings.unitLevelLabel + info.level
			+ ((info.state == 0) ? Strings.stateOffText : Strings.stateOnText));

		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameDataStore.drawImageOf(g, info.avatar,
		x + DialogManager.cellSize / 2,
		y + DialogManager.cellSize / 2,
		Graphics.HCENTER | Graphics.VCENTER);
	}

}
