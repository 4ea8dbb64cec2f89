package unnamed;

import javax.microedition.lcdui.Graphics;

// New-round sweep on the card table (RoomHandler 49): a bar that wipes across the table.
public final class DrawTransitionHolder {
    private static final int DURATION = 600;
    private static long startTime;

    public static void startSweep() {
        startTime = System.currentTimeMillis();
    }

    /** Paints the sweep while it runs; the table screen calls it after its own paint. */
    public static void paint(Graphics g) {
        // Before the first startSweep, startTime is 0, so t is far past DURATION and nothing is
        // drawn.
        long t = System.currentTimeMillis() - startTime;
        if (t < DURATION) {
            // The bar crosses the screen in 600 ms: at 300 ms on a 240-wide screen, x is 120.
            int x = (int) (t * GameCanvas.screenWidth / DURATION);
            g.setColor(0xFFFFFF);
            // The bar is 8 pixels wide, centred on x.
            g.fillRect(x - 4, 0, 8, GameCanvas.screenHeight);
        }
    }
}
