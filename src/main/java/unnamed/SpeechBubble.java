package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// A short-lived text bubble above an animal (the farm's random tips).
public final class SpeechBubble {
    private int ttl;
    private final String text;
    private final byte style;
    private int x;
    private int y;

    public SpeechBubble(int ttl, String text, byte style) {
        this.ttl = ttl;
        this.text = text;
        this.style = style;
    }

    // Anchor point (bottom centre, unscaled map pixels).
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    // Counts one frame down; false once the bubble has expired.
    public final boolean tick() {
        // Pre-decrement: a ttl of 3 gives true, true, then false. A ttl of 1 or less expires on
        // the first call.
        return --this.ttl > 0;
    }

    public final void paint(Graphics g) {
        // A null or empty text draws no bubble at all.
        if (this.text == null || this.text.length() == 0) {
            return;
        }
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        int w = font.stringWidth(this.text) + 6;
        int h = font.getHeight() + 4;
        // The anchor is scaled by tileSize. The box is centred on it horizontally with its bottom
        // edge at the anchor. The box is 3 px wider and 2 px taller than the text on each side.
        int px = this.x * GameObject.tileSize - w / 2;
        int py = this.y * GameObject.tileSize - h;
        // Style 0 is white; any other style is pale yellow.
        g.setColor(this.style == 0 ? 0xFFFFFF : 0xFFFFC0);
        g.fillRoundRect(px, py, w, h, 6, 6);
        g.setColor(0);
        g.drawRoundRect(px, py, w, h, 6, 6);
        g.setFont(font);
        g.drawString(this.text, px + 3, py + 2, Graphics.TOP | Graphics.LEFT);
    }
}
