/*
 * Paints the login scenery. The sky is eight stacked colour bands and a green strip covers the
 * bottom quarter. Three clouds drift right by an offset that update() raises by one per call.
 * getScreen() returns one shared instance and resets its height to the screen minus the bottom bar
 * on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Scenery behind the login pages (sky, drifting clouds, ground) and plain fill helpers.
public final class Background {
    // header height of panels
    public static int top = 20;
    public static int topMargin = 20;
    public static int marker;
    public static String titleKey = "";
    // content area of panel pages
    public int height;
    private static Background screen;
    private int style;
    private int offset;

    public static void drawBar(int x, int y, int w, int h, int color, Graphics g) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void draw(int x, int y, int w, int h, int color, Graphics g) {
        drawBar(x, y, w, h, color, g);
    }

    public static Background getScreen() {
        if (screen == null) {
            screen = new Background();
        }
        screen.height = GameCanvas.screenHeight - GameCanvas.bottomBarHeight;
        return screen;
    }

    // new token marker
    public static void refresh() {
        marker = GameUtil.randomInt(1000);
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void update() {
        offset++;
    }

    public void paint(Graphics g) {
        int w = GameCanvas.screenWidth, h = GameCanvas.height;
        g.setClip(0, 0, w, h);
        for (int i = 0; i < 8; i++) {
            // Each band is one pixel taller than h/8 so integer rounding leaves no gap. With
            // h=300, bands start every 37 pixels and are 38 tall.
            drawBar(0, i * h / 8, w, h / 8 + 1, 0x3060C0 + i * 0x0C0C04, g);
        }
        drawBar(0, h * 3 / 4, w, h / 4, 0x3C8C28, g);
    }

    // clouds drifting over the sky
    public void paintTop(Graphics g) {
        int w = GameCanvas.screenWidth;
        g.setColor(0xF0F0F0);
        for (int i = 0; i < 3; i++) {
            // Cloud i moves at 1/(i+1) of the offset speed and wraps every w+60 pixels,
            // re-entering at -30. With w=240, offset 0 and i=1, x=(0+80)%300-30=50.
            int x = (offset / (i + 1) + i * w / 3) % (w + 60) - 30;
            int y = 20 + i * 25 * Scale.factor;
            g.fillArc(x, y, 40 * Scale.factor, 16 * Scale.factor, 0, 360);
            g.fillArc(x + 14 * Scale.factor, y - 8 * Scale.factor, 28 * Scale.factor, 20 * Scale.factor, 0, 360);
        }
    }
}
