/*
 * Holds the open MessageBuffer tabs and the active index, and paints them left to right as one row
 * of boxes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// The tab row of the chat screen: one MessageBuffer per conversation or channel.
public final class ChatTabs {
    public int height;
    public int activeIndex;
    public final Vector items = new Vector();

    /**
     * Any out-of-range index, including -1 or any index on an empty list, gives null instead of an
     * exception.
     */
    public final MessageBuffer itemAt(int index) {
        return index >= 0 && index < items.size() ? (MessageBuffer) items.elementAt(index) : null;
    }

    public final void paint(Graphics g, int y) {
        int x = AchievementService.gap;
        for (int i = 0; i < items.size(); i++) {
            MessageBuffer tab = (MessageBuffer) items.elementAt(i);
            // Box width is the sender's text width plus a gap on each side. With text 30 and gap
            // 3, the box is 36 wide and the next starts 38 further right.
            int w = GameCanvas.font.measureWidth(tab.sender) + 2 * AchievementService.gap;
            g.setColor(i == activeIndex ? 0x3366cc : 0x555555);
            g.fillRect(x, y, w, height - 2);
            GameCanvas.font.drawText(g, tab.sender, x + AchievementService.gap, y + 1, 0);
            x += w + 2;
        }
    }
}
