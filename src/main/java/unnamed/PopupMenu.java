/*
 * Shows a popup list above the bottom bar that rises into place, shows at most five rows and
 * scrolls past that. showItems() or setItems() measures the labels, sizes and places the panel,
 * and makes it current. update() turns key and pointer input into a selection and a targetScroll.
 * updateScroll() applies flick momentum, eases scroll and moves the panel up, and paint() draws
 * the rows with optional icons. A chosen row goes through activateSelected(); dismissing the popup
 * runs the static closeAction, if one is set.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends BaseDialog {
    private static PopupMenu instance;
    private Vector items;
    private int selectedIndex;
    private int offset;
    public int menuX;
    /**
     * Resting top of the row area; currentY starts one row above the screen bottom and moves up to
     * it.
     */
    public int targetY;
    public int menuWidth;
    public int menuHeight;
    private int currentY;
    public int rowHeight;
    public static SparkEffect effect;
    private boolean active = false;
    private int targetScroll;
    private int scroll;
    private int scrollRemainder;
    private int scrollStep;
    private int maxScroll;
    /**
     * Starts at the screen height and halves towards 0 in updateScroll().
     */
    private int slideOffset;
    private int itemCount = 0;
    /**
     * Runs when the popup is dismissed without a choice; showing clears it, so callers must set it
     * after showing.
     */
    public static Action closeAction;
    /**
     * Optional image ids parallel to the rows, -1 meaning none; showing clears it as well.
     */
    public static short[] icons;
    private int velocity;
    /**
     * Overshoot limit: the list can go up to half of this past either end.
     */
    private int viewHeight;
    private int dragStartScroll = 0;
    private int flickStartPointer;
    private boolean touching = false;
    /**
     * Press time in hundredths of a second (milliseconds / 10), so held times below are in those
     * units.
     */
    private long pressTime;
    private long tick;
    private long flickStartTick;

    public static PopupMenu getInstance() {

        if (instance == null)
            return (instance = new PopupMenu());
        return instance;
    }

    public PopupMenu() {

        createButtons();
    }

    /**
     * Command 0 activates the current row; command 1 closes the popup and runs closeAction. id is
     * not read.
     */
    public final void onCommand(int cmd, int id) {

        switch (cmd) {
        case 0:
            activateSelected();
            break;
        case 1:
            this.active = false;
            GameCanvas.current = null;
            if (PopupMenu.closeAction != null)
                PopupMenu.closeAction.execute();
            break;
        }
    }

    /**
     * The left command exists only in menu mode 0, and showing removes it in the other modes.
     */
    public final void createButtons() {

        if (GameCanvas.menuMode == 0)
            leftCommand = new MenuItem(Strings.optionPrimary, 0);
        rightCommand = new MenuItem(Strings.optionSecondary, 1);
    }

    /**
     * Returns without showing anything for an empty list or when the cache check holds; otherwise
     * it replaces all layout and scroll state.
     */
    public final void showItems(Vector items, int position) {

        if (items.size() == 0 || GameMidlet.cache.get(new String(new byte[]{99}))
                .equals(StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(new String(new byte[]{}))))))
            return;
        if (GameCanvas.menuMode > 0)
            hideHighlight = true;
        // Width is the widest label plus 20, kept between a third of the screen and the screen
        // width minus 4; height is one row per item plus 4.
        this.rowHeight = BaseScreen.menuRowHeight;
        PopupMenu.icons = null;
        this.slideOffset = GameCanvas.screenHeight;
        this.offset = 0;
        this.items = items;
        this.itemCount = this.items.size();
        this.menuHeight = 0;
        this.menuWidth = 0;
        for (int i = 0; i < this.itemCount; i++) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            int itemWidth;
            if ((itemWidth = GameCanvas.font.measureText(item.label) + 20) > this.menuWidth)
                this.menuWidth = itemWidth;
            this.menuHeight += this.rowHeight;
        }
        if (this.menuWidth < GameCanvas.screenWidth / 3)
            this.menuWidth = GameCanvas.screenWidth / 3;
        if (this.menuWidth > GameCanvas.screenWidth - 4)
            this.menuWidth = GameCanvas.screenWidth - 4;
        this.menuHeight += 4;
        // Position 0 is the left edge (4 pixels in when menuMode is nonzero, 2 otherwise), 1 is
        // the right edge with a 2 pixel margin, and any other value centres the panel.
        if (position == 0)
            this.menuX = 2 * (GameCanvas.menuMode != 0 ? 2 : 1);
        else if (position == 1)
            this.menuX = GameCanvas.screenWidth - this.menuWidth - 2;
        else
            this.menuX = (GameCanvas.screenWidth >> 1) - (this.menuWidth >> 1);
        // The height is capped at five rows: 8 rows of 20 give 104, and maxScroll becomes (8 - 5)
        // * 20 = 60.
        if (this.itemCount > 5)
            this.menuHeight = BaseScreen.menuRowHeight * 5 + 4;
        // Stacks the panel above the bottom gap and bar. Landscape measures from
        // GameCanvas.height, screens under 200 pixels move it 10 lower, and nonzero menu modes set
        // it 3 pixels above the bottom gap, or 10 in mode 1.
        this.targetY = GameCanvas.screenHeight - this.menuHeight - Scale.bottomGap - GameCanvas.bottomBarHeight;
        if (Flags.landscape)
            this.targetY = GameCanvas.height - GameCanvas.bottomBarHeight - this.menuHeight - 5;
        if (GameCanvas.screenHeight < 200)
            this.targetY += 10;
        this.currentY = GameCanvas.screenHeight - this.rowHeight;
        if (GameCanvas.menuMode > 0) {
            this.targetY = GameCanvas.height - this.menuHeight - Scale.bottomGap - 3;
            if (GameCanvas.menuMode == 1)
                this.targetY -= 7;
            leftCommand = null;
        }
        this.active = false;
        this.selectedIndex = 0;
        this.maxScroll = (this.itemCount - 5) * this.rowHeight;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.targetScroll = 0;
        this.scroll = 0;
        if (GameCanvas.needsReset)
            GameCanvas.cancelScroll();
        PopupMenu.closeAction = null;
        this.viewHeight = this.menuHeight;
        GameCanvas.current = this;
    }

    private void clampSelection() {

        if (this.selectedIndex < 0)
            this.selectedIndex = 0;
        if (this.selectedIndex >= this.itemCount)
            this.selectedIndex = this.itemCount - 1;
    }

    /**
     * Same layout and reset as showItems() without the cache check; an empty list still leaves
     * everything unchanged.
     */
    public final void setItems(Vector items, int position) {

        if (items.size() == 0)
            return;
        if (GameCanvas.menuMode > 0)
            hideHighlight = true;
        this.rowHeight = BaseScreen.menuRowHeight;
        PopupMenu.icons = null;
        this.slideOffset = GameCanvas.screenHeight;
        this.offset = 0;
        this.items = items;
        this.itemCount = this.items.size();
        this.menuHeight = 0;
        this.menuWidth = 0;
        for (int i = 0; i < this.itemCount; i++) {
            MenuItem item = (MenuItem) this.items.elementAt(i);
            int itemWidth;
            if ((itemWidth = GameCanvas.font.measureText(item.label) + 20) > this.menuWidth)
                this.menuWidth = itemWidth;
            this.menuHeight += this.rowHeight;
        }
        if (this.menuWidth < GameCanvas.screenWidth / 3)
            this.menuWidth = GameCanvas.screenWidth / 3;
        if (this.menuWidth > GameCanvas.screenWidth - 4)
            this.menuWidth = GameCanvas.screenWidth - 4;
        this.menuHeight += 4;
        if (position == 0)
            this.menuX = 2 * (GameCanvas.menuMode != 0 ? 2 : 1);
        else if (position == 1)
            this.menuX = GameCanvas.screenWidth - this.menuWidth - 2;
        else
            this.menuX = (GameCanvas.screenWidth >> 1) - (this.menuWidth >> 1);
        if (this.itemCount > 5)
            this.menuHeight = BaseScreen.menuRowHeight * 5 + 4;
        this.targetY = GameCanvas.screenHeight - this.menuHeight - Scale.bottomGap - GameCanvas.bottomBarHeight;
        if (Flags.landscape)
            this.targetY = GameCanvas.height - GameCanvas.bottomBarHeight - this.menuHeight - 5;
        if (GameCanvas.screenHeight < 200)
            this.targetY += 10;
        this.currentY = GameCanvas.screenHeight - this.rowHeight;
        if (GameCanvas.menuMode > 0) {
            this.targetY = GameCanvas.height - this.menuHeight - Scale.bottomGap - 3;
            if (GameCanvas.menuMode == 1)
                this.targetY -= 7;
            leftCommand = null;
        }
        this.active = false;
        this.selectedIndex = 0;
        this.maxScroll = (this.itemCount - 5) * this.rowHeight;
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.targetScroll = 0;
        this.scroll = 0;
        if (GameCanvas.needsReset)
            GameCanvas.cancelScroll();
        PopupMenu.closeAction = null;
        this.viewHeight = this.menuHeight;
        GameCanvas.current = this;
    }

    /**
     * Closes first, then dispatches to one target: the item's handler with its value, else its
     * action, else GameCanvas.activity with value and extra. closeAction does not run here.
     */
    private void activateSelected() {

        this.active = false;
        GameCanvas.current = null;
        MenuItem item = (MenuItem) this.items.elementAt(this.selectedIndex);
        if (item.handler != null) {
            item.handler.onCommand(item.value);
            return;
        }
        if (item.action != null) {
            item.action.execute();
            return;
        }
        GameCanvas.activity.handle(item.value, item.extra);
    }

    public final void update() {

        super.update();
        this.tick += 1L;
        boolean keyScroll = false;
        // Keys 2 and 4 move back and keys 8 and 6 move forward, wrapping around the ends; any key
        // move shows the highlight.
        if (GameCanvas.isKeyHeld(2) || GameCanvas.isKeyHeld(4)) {
            keyScroll = true;
            this.selectedIndex--;
            if (this.selectedIndex < 0)
                this.selectedIndex = this.itemCount - 1;
            this.hideHighlight = false;
        } else if (GameCanvas.isKeyHeld(8) || GameCanvas.isKeyHeld(6)) {
            keyScroll = true;
            this.selectedIndex++;
            if (this.selectedIndex > this.itemCount - 1)
                this.selectedIndex = 0;
            this.hideHighlight = false;
        }
        // The press area is the painted frame: 2 pixels wider on each side, 7 above and 8 below
        // the rows.
        if (GameCanvas.pointerPressed && GameCanvas.isInside(this.menuX - 2, this.currentY - 7, this.menuWidth + 4,
                this.menuHeight + 15)) {
            GameCanvas.pointerPressed = false;
            this.dragStartScroll = this.scroll;
            this.pressTime = System.currentTimeMillis() / 10L;
            this.touching = true;
        }
        if (this.touching) {
            // dragStartScroll keeps its press-time value, so targetScroll follows
            // GameCanvas.dragDelta() as an offset from the scroll at the press.
            int dragDelta = GameCanvas.dragDelta();
            long heldTime = System.currentTimeMillis() / 10L - this.pressTime;
            if (GameCanvas.dragging) {
                // The flick reference is resampled every third frame of GameCanvas.frameCounter.
                if (GameCanvas.frameCounter % 3 == 0) {
                    this.flickStartPointer = GameCanvas.pointerY;
                    this.flickStartTick = this.tick;
                }
                this.velocity = 0;
                // Under 20 scaled pixels of drag, the selection tracks the row under the pointer,
                // measured from currentY and clamped to a real row.
                if (Math.abs(dragDelta) < 20 * Scale.factor) {
                    this.selectedIndex = (this.targetScroll + GameCanvas.pointerY - this.currentY) / this.rowHeight;
                    clampSelection();
                }
                // Dragging 20 scaled pixels hides the highlight; a press held 100 to 200 ms
                // without that much movement shows it.
                if (GameUtil.absolute(dragDelta) >= 20 * Scale.factor) {
                    this.hideHighlight = true;
                } else if (heldTime > 10L && heldTime < 20L) {
                    this.hideHighlight = false;
                }
                this.targetScroll = this.dragStartScroll + dragDelta;
                // Beyond either end only a third of the drag applies.
                if (this.targetScroll < 0 || this.targetScroll > this.maxScroll) {
                    this.targetScroll = this.dragStartScroll + dragDelta / 3;
                }
                this.scroll = this.targetScroll;
            }
            if (GameCanvas.pointerReleased && GameCanvas.isInside(this.menuX - 2, this.currentY - 7, this.menuWidth + 4,
                    this.menuHeight + 15)) {
                int elapsedTicks = (int) (this.tick - this.flickStartTick);
                int distance;
                // The flick test matches ChoiceDialog's: more than 40 pixels, fewer than 10 ticks,
                // within bounds; 60 pixels over 3 ticks gives a velocity of 200.
                if (GameUtil.absolute(distance = this.flickStartPointer - GameCanvas.pointerY) > 40 && elapsedTicks < 10 && this.targetScroll > 0 &&
                        this.targetScroll < this.maxScroll) {
                    this.velocity = distance / elapsedTicks * 10;
                }
                this.flickStartTick = -1L;
                // On a tap, a release within 100 ms always counts, while a longer one counts only
                // while the highlight is visible; the row under the pointer is then activated at
                // once.
                if (Math.abs(dragDelta) < 20 * Scale.factor) {
                    if (heldTime <= 10L)
                        this.hideHighlight = false;
                    if (!this.hideHighlight) {
                        this.selectedIndex = (this.targetScroll + GameCanvas.pointerY - this.currentY) / this.rowHeight;
                        clampSelection();
                        activateSelected();
                    }
                }
                GameCanvas.pointerReleased = false;
            }
        }
        // A release still unconsumed here fell outside the panel: if the touch did not start on
        // the panel the popup closes and closeAction runs, otherwise only the touch ends.
        if (GameCanvas.pointerReleased) {
            if (!this.touching) {
                this.active = false;
                GameCanvas.current = null;
                if (PopupMenu.closeAction != null)
                    PopupMenu.closeAction.execute();
            }
            this.touching = false;
            GameCanvas.pointerReleased = false;
        }
        // Centres the selected row: rows of 20, a height of 104 and row 6 give 120 - 52 + 10 = 78,
        // clamped to maxScroll.
        if (keyScroll) {
            this.targetScroll = this.selectedIndex * this.rowHeight - this.menuHeight / 2 + this.rowHeight / 2;
            if (this.targetScroll > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            } else if (this.targetScroll < 0)
                this.targetScroll = 0;
        }
    }

    public final void paint(Graphics graphics) {
        graphics.translate(0, this.slideOffset);
        if (this.itemCount != 0) {
            // Resets the translation to the absolute origin, so the frame, clip and rows are
            // placed from menuX and currentY.
            graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
            GameCanvas.paintBackground(graphics);
            if (Flags.landscape)
                GameCanvas.skin.drawFrameAlt(graphics, this.menuX - 2, this.currentY - 7, this.menuWidth + 4, this.menuHeight + 15);
            else
                GameCanvas.skin.drawPanel(graphics, this.menuX - 2, this.currentY - 7, this.menuWidth + 4, this.menuHeight + 15);
            graphics.setClip(this.menuX, this.currentY, this.menuWidth, this.menuHeight);
            // Rows are drawn 3 pixels in and 1 down from the clip corner, shifted up by scroll.
            graphics.translate(this.menuX + 3, this.currentY + 1);
            graphics.translate(0, -this.scroll);
            int yTextOffset = (this.rowHeight - Scale.fontHeight) / 2;
            for (int i = 0; i < this.itemCount; i++) {
                graphics.setColor(0);
                if (!this.hideHighlight && i == this.selectedIndex) {
                    if (Flags.landscape) {
                        graphics.setColor(35217);
                        graphics.fillRect(0, i * this.rowHeight, this.menuWidth - 6, this.rowHeight);
                    } else
                        GameCanvas.skin.drawHighlight(graphics, i * this.rowHeight, this.menuWidth - 6, this.rowHeight);
                }
                short iconWidth = 0;
                // An icon is drawn only when icons holds a non -1 id for the row and GameDataStore
                // has a primary entry for it; its width pushes the label right.
                if (PopupMenu.icons != null && i < PopupMenu.icons.length && PopupMenu.icons[i] != -1
                        && GameDataStore.getPrimaryEntry(PopupMenu.icons[i]) != null) {
                    iconWidth = GameDataStore.getPrimaryEntry(PopupMenu.icons[i]).width;
                    GameDataStore.drawImageOf(graphics, PopupMenu.icons[i], 3, i * this.rowHeight + yTextOffset + 1, 0);
                }
                if (Flags.landscape)
                    GameCanvas.font.drawText(graphics, ((MenuItem) this.items.elementAt(i)).label, iconWidth + 5, i * this.rowHeight + yTextOffset, 0);
                else
                    GameCanvas.skin.drawText(graphics, ((MenuItem) this.items.elementAt(i)).label, iconWidth + 5, i * this.rowHeight + yTextOffset, 0);
            }
        }
        super.paint(graphics);
    }

    public final void updateScroll() {

        // The arithmetic shift halves the offset: 320 goes 160, 80, 40, 20, 10, 5, then 2, 1 and
        // 0, because -5 >> 1 is -3 and -1 >> 1 is -1.
        if (this.slideOffset != 0)
            this.slideOffset += -this.slideOffset >> 1;
        if (this.slideOffset == -1)
            this.slideOffset = 0;
        // momentum scrolling with a rubber band past either end
        if (this.velocity != 0) {
            if (this.scroll < 0 || this.scroll > this.maxScroll) {
                this.velocity -= this.velocity / 4;
                this.scroll += this.velocity / 20;
                if (this.velocity / 10 <= 1)
                    this.velocity = 0;
            }
            if (this.scroll < 0) {
                // Overshoot is capped at half of viewHeight; the fling stops there, and on the
                // next call the velocity-zero branches aim targetScroll at the edge.
                if (this.scroll < -this.viewHeight / 2) {
                    this.scroll = -this.viewHeight / 2;
                    this.targetScroll = 0;
                    this.velocity = 0;
                }
            } else if (this.scroll > this.maxScroll) {
                if (this.scroll > this.maxScroll + this.viewHeight / 2) {
                    this.scroll = this.maxScroll + this.viewHeight / 2;
                    this.targetScroll = this.maxScroll;
                    this.velocity = 0;
                }
            } else
                this.scroll += this.velocity / 10;
            // As in ChoiceDialog, the speed loses 10 percent per call, and easing closes about a
            // quarter of the gap per call.
            this.targetScroll = this.scroll;
            this.velocity -= this.velocity / 10;
            if (this.velocity / 10 == 0)
                this.velocity = 0;
        } else if (this.scroll < 0) {
            this.targetScroll = 0;
        } else if (this.scroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
        }
        // ease the scroll position towards the target in 1/16 steps
        if (this.scroll != this.targetScroll) {
            this.scrollStep = this.targetScroll - this.scroll << 2;
            this.scrollRemainder += this.scrollStep;
            this.scroll += this.scrollRemainder >> 4;
            this.scrollRemainder &= 0xf;
        }
        // The panel rises a quarter of its remaining distance per call, at least 1 pixel, and
        // snaps to targetY once it is not below it: a gap of 100 moves 25, then 18, then 14.
        if (this.currentY > this.targetY) {
            int step;
            if ((step = this.currentY - this.targetY >> 2) <= 0)
                step = 1;
            this.currentY -= step;
        } else
            this.currentY = this.targetY;
    }
}
