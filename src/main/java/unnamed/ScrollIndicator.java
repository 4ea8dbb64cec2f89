/*
 * Lazily created singleton that sizes and places a scroll thumb for content taller than the view.
 * It draws only while the drag spans more than 5 pixels, a key is held or the pointer is down.
 * setRange supplies the sizes that updateDrag and paint rely on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollIndicator {
    private int offset;
    private int thumbSize;
    private int startY;
    private int lastY;
    private int maxValue;
    private int height;
    private boolean disabled = false;
    private static ScrollIndicator instance;

    public static ScrollIndicator getInstance() {
        return instance == null ? (instance = new ScrollIndicator()) : instance;
    }

    public final void setRange(int maxValue, int height) {
        // Content shorter than the view disables the indicator and keeps the previous sizes.
        if (maxValue < height) {
            this.disabled = true;
        } else {
            this.disabled = false;
            this.maxValue = maxValue;
            this.height = height;
            // Thumb height scales with the visible share: a view of 200 and content of 800 give
            // 200*200/800 = 50; a zero result is raised to 1 so the thumb stays visible.
            this.thumbSize = height * height / maxValue;
            if (this.thumbSize <= 0) {
                this.thumbSize = 1;
            }

        }
    }

    public final void updateDrag(int startY, int lastY) {
        this.startY = startY;
        this.lastY = lastY;
        if (!this.disabled && (GameUtil.absolute(lastY - startY) > 5 || GameCanvas.canvas.heldKey != 0 || GameCanvas.canvas.pointerDown)) {
            // Offset is kept in hundredths of a pixel: startY 400, content 800 and view 200 give
            // 400*100/800 = 50, times 200 = 10000, which is drawn at 100 pixels; the *100/100
            // terms leave maxValue and height unchanged.
            this.offset = startY * 100 / (this.maxValue * 100 / 100) * (this.height * 100 / 100);
        }
    }

    public final void paint(Graphics graphics, int left) {
        if (!this.disabled && (GameUtil.absolute(this.lastY - this.startY) > 5 || GameCanvas.canvas.heldKey != 0 || GameCanvas.canvas.pointerDown)) {
            graphics.setColor(6201499);

            int x = left  - 1;
            // The clip is 6 pixels wide starting at left - 1 and extends one pixel past the view
            // at each end; the 4-pixel-wide thumb starts at left.
            graphics.setClip( x, -1, 2 + 4, height + 1 + 1 );
            graphics.fillRect( x + 1, 0 + (offset / 100), 4, thumbSize );
        }

    }
}
