/*
 * Menu item of kind 5 that draws the crop sprite for its resource's id, cast to int, at the given
 * point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ResourceIcon extends MenuItem
{
	private final ItemData resource;

	ResourceIcon(String text, int parentIndex, ItemData resource)
	{
		super(text, 5, parentIndex);
		this.resource = resource;
	}

	public final void paint(Graphics g, int x, int y)
	{
		GameData.findCrop((int) resource.id).draw(g, 7, x, y, 3);
	}
}
