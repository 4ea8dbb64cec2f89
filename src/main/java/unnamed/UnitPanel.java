package unnamed;

import javax.microedition.lcdui.Graphics;

final class UnitPanel extends MenuItem
{

	private int slot;
	private int offset;
	private UnitInfo info;

	public UnitPanel(String text, UnitScreen type, int slot, UnitInfo info, int offset)
	{
		super(text, type);

		this.slot = slot;
		this.info = info;
		this.offset = offset;

	}

	public final void onClick()
	{
		if (MenuState.showInfo && MenuState.selectedIndex - offset == slot) {

			MenuState.clearInfo();
			MenuState.addInfoLine(Texts.unitNameLabel + info.name);
			MenuState.addInfoLine(Texts.unitLevelLabel + info.level
			+ ((info.state == 0) ? Texts.stateOffText : Texts.stateOnText));

		}
	}

	public final void paint(Graphics g, int x, int y)
	{
		Resources.drawImage(g, info.image,
		x + MenuState.itemSize / 2,
		y + MenuState.itemSize / 2,
		3);
	}

}
