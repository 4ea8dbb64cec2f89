package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// The one canvas: runs the game loop on its own thread, paints the current screen and keeps the input state.
public class GameCanvas extends Canvas implements Runnable {
    public static GameCanvas canvas;
    public static boolean threadStarted;
    public static volatile Scale currentScreen;
    public static int screenWidth;
    public static int screenHeight;
    public static int frameCounter;
    public static final int FRAME_MILLIS = 60;

    public GameCanvas() {
        setFullScreenMode(true);
        canvas = this;
    }

    public void run() {
        while (true) {
            long start = System.currentTimeMillis();
            Scale screen = currentScreen;
            if (screen != null) {
                try {
                    screen.update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            frameCounter++;
            repaint();
            serviceRepaints();
            long left = FRAME_MILLIS - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(left > 10 ? left : 10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void sizeChanged(int w, int h) {
        screenWidth = getWidth();
        screenHeight = getHeight();
        Scale.factor = Scale.zoom = screenWidth >= 480 && screenHeight >= 480 ? 2 : 1;
    }

    public void init() {
    }

    protected void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        Scale screen = currentScreen;
        if (screen != null) {
            screen.paint(g);
        }
        Resources.paint(g);
    }

    protected void keyPressed(int keyCode) {
        Scale screen = currentScreen;
        if (screen != null) {
            screen.keyPressed(keyCode);
        }
    }
}
