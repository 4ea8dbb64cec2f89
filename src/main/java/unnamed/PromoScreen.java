/*
 * Shows a page sent by the server: a row of icons from the shared images table, a wrapped message,
 * and soft keys to open a link or go back. setContent must run before paint. It stores the icons,
 * works out the scaled icon size, wraps the text and builds the commands. paint then lays the
 * icons out left to right and the text lines below the tallest of them. There is one reused
 * instance, so each setContent replaces the page shown before.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A page sent by the server (S->C -58): a row of icons, a text and a link that opens in the browser.
public final class PromoScreen extends BaseScreen {
    private static PromoScreen instance;
    public static Hashtable images;
    private String[] lines = new String[0];
    private String url;
    private int iconSize;

    public static PromoScreen getInstance() {
        if (instance == null) {
            instance = new PromoScreen();
        }
        return instance;
    }

    public final void setContent(Hashtable icons, String message, String url, byte size) {
        images = icons;
        this.url = url;
        // A size of 0 or less means each image keeps its own size; for example, size 16 at factor
        // 2 gives 32-pixel icon slots.
        iconSize = size > 0 ? size * Scale.factor : 0;
        // The wrap width leaves 8 * factor on each side, which matches the x where paint starts
        // the lines.
        lines = GameCanvas.font.wrapLines(message, GameCanvas.screenWidth - 16 * Scale.factor);
        // An empty url leaves no left soft key; url must not be null, since length() is called on
        // it.
        leftCommand = url.length() > 0 ? new MenuItem(Strings.openLinkLabel, new OpenLinkAction(url)) : null;
        rightCommand = new MenuItem(Strings.BACK_LABEL, 0, this);
    }

    /**
     * Only the Back item names this screen as its listener, so any id here returns to the previous
     * screen.
     */
    public final void onCommand(int id) {
        GameCanvas.back();
    }

    public final void paint(Graphics g) {
        GameCanvas.paintBackground(g);
        int x = 8 * Scale.factor;
        int y = Background.topMargin;
        int rowHeight = 0;
        if (images != null) {
            // Hashtable enumeration order is not defined, so the icons may not appear in the order
            // they were sent.
            for (Enumeration e = images.elements(); e.hasMoreElements();) {
                Image image = (Image) e.nextElement();
                if (image == null) {
                    continue;
                }
                // A fixed iconSize only sets the horizontal step and the row height; drawImage
                // still draws each image at its own size.
                int w = iconSize > 0 ? iconSize : image.getWidth();
                g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
                x += w + 4;
                rowHeight = Math.max(rowHeight, iconSize > 0 ? iconSize : image.getHeight());
            }
        }
        // The text starts a margin below the tallest icon; with no icons rowHeight stays 0 and the
        // text starts at the top margin.
        y += rowHeight + Scale.margin;
        for (int i = 0; i < lines.length; i++, y += GameCanvas.font.lineHeight()) {
            GameCanvas.font.drawText(g, lines[i], 8 * Scale.factor, y, 0);
        }
        super.paint(g);
        GameCanvas.paintDialogs(g);
    }
}
