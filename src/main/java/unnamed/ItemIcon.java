/*
 * Menu item of kind 7 that draws the crop sprite for its resource's id at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemIcon extends MenuItem
{
	private final ItemData resource;

	ItemIcon(String text, int parentIndex, ItemData resource)
	{
		super(text, 7, parentIndex);
		this.resource = resource;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameData.findCrop(resource.id).draw(g, 7, x, y, 3);
	}
}
