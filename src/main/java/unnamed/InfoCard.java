/*
 * Menu item that stacks an entity image, a small subtitle and a title within a fixed 90-pixel
 * height from y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class InfoCard extends MenuItem
{
	private final Entity card;
	private final int height;
	private final String title;
	private final String subtitle;

	InfoCard(String text, Action command, Entity card, String title,
	String subtitle)
	{
		super(text, command);
		this.card = card;
		// With a height of 90, the title sits at y + 45 - lineHeight and the subtitle one small
		// line above it. The image's bottom edge sits 5 pixels above that, because anchor 33 is
		// HCENTER | BOTTOM.
		height = 90;
		this.title = title;
		this.subtitle = subtitle;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameDataStore.drawImageOf(g, card.image, x, y + height / 2
		- Scale.lineHeight - Scale.smallLineHeight - 5,
		33);
		GameCanvas.font.drawString(g, title, x, y + height / 2 - Scale.lineHeight,
		2);
		GameCanvas.smallFont.drawString(g, subtitle, x, y
		+ height / 2 - Scale.lineHeight - Scale.smallLineHeight,
		2);
	}
}
