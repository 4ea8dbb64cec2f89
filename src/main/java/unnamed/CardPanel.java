package unnamed;

import javax.microedition.lcdui.Graphics;

final class CardPanel extends MenuItem
{
	private DetailScreen node;
	private final Sprite target;
	private final byte side;

	CardPanel(DetailScreen node, String text, CardScreen parent, Sprite target,
	byte side)
	{
		super(text, parent);
		this.node = node;
		this.target = target;
		this.side = side;
	}

	public final void paint(Graphics g, int x, int y)
	{
		target.draw(g, x + MenuState.itemSize / 2, y
		+ MenuState.itemSize / 2, 3);
	}

	public final void onClick()
	{
		if (side == MenuState.selectedIndex) {
			MenuState.clearInfo();

			DetailScreen.select(target);
			String res = "";
			if (target.kind == 20)
				res = Texts.kindTwentyLabel;
			else if (target.kind == 10)
				res = Texts.kindTenLabel;
			else if (target.kind == 40)
				res = Texts.kindFortyLabel;
			else if (target.kind == 50)
				res = Texts.kindFiftyLabel;

			MenuState.addInfoLine(res
			+ Resources.getDisplayName(target));
			MenuState.addInfoLine(MainCanvas
			.formatPosition(target.position[0],
			target.position[1], true));
			MenuState.addInfoLine(Texts.statusLabel
			+ Resources.getStatusText(target));
			MenuState.addInfoLine(Texts.ownerLabels[0]
			+ DetailScreen.owner.name);
		}
	}
}
