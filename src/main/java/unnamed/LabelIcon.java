/*
 * Menu item bound to an action that draws the image selected by its label's position field.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class LabelIcon extends MenuItem
{
	private final Label mapLabel;

	LabelIcon(String text, Action command, Label mapLabel)
	{
		super(text, command);
		this.mapLabel = mapLabel;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameDataStore.drawImageOf(g, mapLabel.position,
		x,
		y,
		3);
	}
}
