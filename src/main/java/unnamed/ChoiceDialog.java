/*
 * Shows a choice dialog: a wrapped message box across the top, an actor with a caption on the
 * left, and a framed, scrollable list of MenuItem rows on the right. show() loads the rows and
 * makes the dialog current. Each frame, update() turns key and pointer input into a selection and
 * a targetScroll, updateScroll() applies flick momentum and eases scroll towards targetScroll, and
 * paint() draws the list offset by scroll. Choosing a row goes through selectCurrent(), which
 * closes this dialog or all dialogs, depending on the row's flag, and then runs the item.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceDialog extends BaseDialog {
    private static ChoiceDialog instance;
    private int actorId;
    private int dialogX;
    private int dialogY;
    private int dialogWidth;
    private int dialogHeight;
    /**
     * listX and listY are offsets from the dialog's top-left corner, so hit tests add dialogX and
     * dialogY, while paint() uses them after translating to the dialog origin.
     */
    private int listX;
    private int listY;
    private int listWidth;
    private int listHeight;
    private int rowHeight;
    /**
     * Index into both items and dismissFlags; keys wrap it around the ends, and pointer input only
     * sets it to a row that exists.
     */
    private int selectedIndex;
    /**
     * Shared by every instance and loaded once in the static initializer.
     */
    public static SparkEffect frameTiles;
    private Vector items = new Vector();
    private String title;
    private String[] messageLines;
    /**
     * Parallel to items: a true entry makes choosing that row close all dialogs, a false one only
     * this dialog.
     */
    private boolean[] dismissFlags;
    /**
     * Scroll value the current drag builds on; update() adds each frame's pointer movement to it.
     */
    private int dragStartScroll = 0;
    /**
     * Pointer Y and tick sampled on even ticks while dragging; a release compares against them to
     * detect a flick.
     */
    private int flickStartPointer;
    /**
     * Countdown of updateScroll() calls; a short tap sets it to 5 so the highlight shows for a few
     * frames before the row is chosen.
     */
    private int pendingSelectTicks;
    private int lastPointer;
    private boolean touching = false;
    /**
     * Set when a press lands on the list while it is still flinging, so that press only stops the
     * list and does not bring the highlight back.
     */
    private boolean pressedWhileFlinging = false;
    private long pressTick;
    /**
     * Frame counter advanced by update(); press durations and flick timing are measured in these
     * ticks.
     */
    private long tick;
    private long flickStartTick;
    /**
     * Flick speed in tenths of a pixel per tick: inside the bounds updateScroll() adds velocity /
     * 10 to scroll.
     */
    private int velocity;
    /**
     * scroll is the drawn offset and targetScroll is where easing takes it; dragging and flinging
     * keep the two equal.
     */
    private int targetScroll;
    private int scroll;
    /**
     * Sixteenths of a pixel left over from easing, carried between calls in the low four bits.
     */
    private int scrollRemainder;
    private int scrollStep;
    private int maxScroll;

    static {
        // The decoded name is appended to the resource path to load the sheet for the list frame,
        // with 20 scaled pixels passed as both tile dimensions.
        String s = decodeChars(prepareChars(""));
        try {
            frameTiles = new SparkEffect(Image.createImage(new StringBuffer(String.valueOf(Strings.resourcePath())).append(s).toString()), 20 * Scale.factor, 20 * Scale.factor);
        } catch (IOException e) {
            e.printStackTrace();
            // Even when loading fails, frameTiles is still set, so paint() can draw from it
            // without a null check.
            frameTiles = new SparkEffect(null, 20 * Scale.factor, 20 * Scale.factor); // blank placeholder
        }
    }

    public static ChoiceDialog getInstance() {

        if (instance == null)
            return (instance = new ChoiceDialog());
        return instance;
    }

    /**
     * The dialog is 200 by 190 scaled pixels, centred on screen; the list sits 12 scaled pixels
     * from its right edge and shows three rows plus 20 scaled pixels of padding.
     */
    public ChoiceDialog() {

        this.dialogWidth = 200 * Scale.factor;
        this.dialogHeight = 190 * Scale.factor;
        this.dialogX = (GameCanvas.screenWidth - this.dialogWidth) / 2;
        this.dialogY = (GameCanvas.screenHeight - this.dialogHeight) / 2;
        this.listY = 70 * Scale.factor;
        this.listWidth = 120 * Scale.factor;
        this.listX = this.dialogWidth - this.listWidth - 12 * Scale.factor;
        this.rowHeight = 30 * Scale.factor;
        this.listHeight = this.rowHeight * 3 + 20 * Scale.factor;
        this.centerCommand = new MenuItem(Strings.optionPrimary, 0, this);
        this.rightCommand = new MenuItem(Strings.optionSecondary, 1, this);
    }

    /**
     * Command 0 chooses the current row as a tap would; command 1 closes this dialog without
     * running any item.
     */
    public final void onCommand(int cmd) {

        switch (cmd) {
        case 0:
            selectCurrent();
            break;
        case 1:
            GameCanvas.current = null;
            break;
        }
    }

    /**
     * menuItems and dismissFlags must line up index for index, because selectCurrent() reads both
     * at selectedIndex.
     */
    public final void show(Vector menuItems, int actorId, String caption, String bodyText, boolean[] dismissFlags) {

        this.items = menuItems;
        this.dismissFlags = dismissFlags;
        this.actorId = actorId;
        this.selectedIndex = 0;
        this.targetScroll = this.scroll = 0;
        // Content height minus the three visible rows: with 5 items at Scale.factor 1 this is 150
        // - 90 = 60, and 3 or fewer items give 0, so the list cannot scroll.
        this.maxScroll = menuItems.size() * this.rowHeight - (this.listHeight - 20 * Scale.factor);
        if (this.maxScroll < 0)
            this.maxScroll = 0;
        this.title = caption;
        this.messageLines = GameCanvas.font.wrapText(bodyText, this.dialogWidth - 50 * Scale.factor);
        GameCanvas.current = this;
    }

    /**
     * Runs the delayed tap selection, then momentum, then easing, so a fling sets targetScroll
     * before the easing step reads it.
     */
    public final void updateScroll() {

        if (this.pendingSelectTicks > 0) {
            this.pendingSelectTicks -= 1;
            if (this.pendingSelectTicks == 0)
                selectCurrent();
        }
        // momentum scrolling with a rubber band past either end
        if (this.velocity != 0) {
            // Past an end, the speed drops by a quarter per call and only a twentieth of it moves
            // the list, so an overshoot slows quickly.
            if (this.scroll < 0 || this.scroll > this.maxScroll) {
                this.velocity -= this.velocity / 4;
                this.scroll += this.velocity / 20;
                if (this.velocity / 10 <= 1)
                    this.velocity = 0;
            }
            if (this.scroll < 0) {
                // Overshoot is capped at half the list height, where the fling stops; on the next
                // call the velocity-zero branches below aim targetScroll at the edge and easing
                // pulls the list back.
                if (this.scroll < -this.listHeight / 2) {
                    this.scroll = -this.listHeight / 2;
                    this.targetScroll = 0;
                    this.velocity = 0;
                }
            } else if (this.scroll > this.maxScroll) {
                if (this.scroll > this.maxScroll + this.listHeight / 2) {
                    this.scroll = this.maxScroll + this.listHeight / 2;
                    this.targetScroll = this.maxScroll;
                    this.velocity = 0;
                }
            } else
                this.scroll += this.velocity / 10;
            // Keeping targetScroll equal to scroll during a fling stops the easing step from
            // fighting the momentum.
            this.targetScroll = this.scroll;
            // Ten percent friction per call; a speed under 10 would move nothing, so it is zeroed.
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
            // Trace: from scroll 0 to target 100 the step is 400 sixteenths, so scroll moves 25;
            // the gap of 75 then gives 300, which moves 18 and keeps 12 sixteenths. Each call
            // closes about a quarter of the gap.
            this.scrollStep = this.targetScroll - this.scroll << 2;
            this.scrollRemainder += this.scrollStep;
            this.scroll += this.scrollRemainder >> 4;
            this.scrollRemainder &= 0xf;
        }
    }

    public final void update() {

        super.update();
        this.tick += 1L;

        boolean menuScroll = false;
        // Key code 2 moves back and 8 moves forward, both wrapping around the ends.
        if (GameCanvas.isKeyHeld(2)) {
            this.selectedIndex--;
            if (this.selectedIndex < 0)
                this.selectedIndex = this.items.size() - 1;
            menuScroll = true;
        } else if (GameCanvas.isKeyHeld(8)) {
            this.selectedIndex++;
            if (this.selectedIndex >= this.items.size())
                this.selectedIndex = 0;
            menuScroll = true;
        }
        // lastPointer is taken from every press, but only a press on the list is consumed and
        // starts a touch.
        if (GameCanvas.pointerPressed) {
            this.lastPointer = GameCanvas.pressY;
            this.pressedWhileFlinging = false;
            if (GameCanvas.isInside(this.dialogX + this.listX, this.dialogY + this.listY, this.listWidth, this.listHeight)) {
                if (this.velocity != 0)
                    this.pressedWhileFlinging = true;
                GameCanvas.pointerPressed = false;
                // The drag starts from targetScroll, so a press during easing continues from where
                // the list was heading.
                this.dragStartScroll = this.targetScroll;
                this.pressTick = this.tick;
                this.touching = true;
            }
        }
        if (this.touching) {
            // This frame's pointer movement, positive when the pointer moves up.
            int dragDelta = this.lastPointer - GameCanvas.pointerY;
            this.lastPointer = GameCanvas.pointerY;
            long pressTime = this.tick - this.pressTick;
            if (GameCanvas.dragging) {
                if (this.tick % 2L == 0L) {
                    this.flickStartPointer = GameCanvas.pointerY;
                    this.flickStartTick = this.tick;
                }
                this.velocity = 0;
                // While the pointer moves less than 10 scaled pixels per frame, the selection
                // follows the row under it. At Scale.factor 1, with rowTop 100, targetScroll 30
                // and pointerY 145, this gives (30 + 45) / 30 = row 2.
                if (Math.abs(dragDelta) < 10 * Scale.factor) {
                    int rowTop = this.dialogY + this.listY + 10 * Scale.factor;
                    int rowIndex;
                    if ((rowIndex = (this.targetScroll + GameCanvas.pointerY - rowTop) / this.rowHeight) >= 0 && rowIndex < this.items.size())
                        this.selectedIndex = rowIndex;
                }
                // A GameCanvas.dragDelta() of 10 scaled pixels or more hides the highlight;
                // otherwise a press held 4 to 7 ticks on a real row shows it again, unless that
                // press stopped a fling.
                if (GameUtil.absolute(GameCanvas.dragDelta()) >= 10 * Scale.factor) {
                    this.hideHighlight = true;
                } else if (pressTime > 3L && pressTime < 8L) {
                    int firstRowY = this.dialogY + this.listY + 10 * Scale.factor;
                    int pressedIndex;
                    if ((pressedIndex = (this.targetScroll + GameCanvas.pointerY - firstRowY) / this.rowHeight) >= 0 &&
                            pressedIndex < this.items.size() &&
                            !this.pressedWhileFlinging) {
                        this.hideHighlight = false;
                    }
                }
                // Beyond either end only half the movement applies, and dragStartScroll takes the
                // result, so the next frame adds to it.
                if (this.targetScroll < 0 || this.targetScroll > this.maxScroll)
                    this.targetScroll = this.dragStartScroll + dragDelta / 2;
                else
                    this.targetScroll = this.dragStartScroll + dragDelta;
                this.dragStartScroll = this.targetScroll;
                this.scroll = this.targetScroll;
            }
            // A flick needs more than 40 pixels since the last sample, fewer than 10 ticks, and a
            // list strictly within its bounds: 60 pixels over 3 ticks gives a velocity of 200, so
            // scrolling starts at 20 pixels per call.
            if (GameCanvas.pointerReleased && GameCanvas.isInside(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight)) {
                this.pressedWhileFlinging = false;
                int flickTicks = (int) (this.tick - this.flickStartTick);
                int distance;
                if (GameUtil.absolute(distance = this.flickStartPointer - GameCanvas.pointerY) > 40 && flickTicks < 10 && this.targetScroll > 0 &&
                        this.targetScroll < this.maxScroll) {
                    this.velocity = distance / flickTicks * 10;
                }
                this.flickStartTick = -1L;
                // On a tap, a release within 4 ticks shows the highlight and defers the choice by
                // 5 calls; a longer press chooses at once, but only while the highlight is still
                // visible.
                if (Math.abs(dragDelta) < 10 * Scale.factor) {
                    if (pressTime <= 4L) {
                        this.hideHighlight = false;
                        this.pendingSelectTicks = 5;
                    } else if (!this.hideHighlight) {
                        selectCurrent();
                    }
                }
                this.touching = false;
                GameCanvas.pointerReleased = false;
            }
        } else if (GameCanvas.pointerReleased && !GameCanvas.isInside(this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight)) {
            GameCanvas.pointerReleased = false;
            GameCanvas.current = null;
        }
        // Centres the selected row: at Scale.factor 1, row 3 gives 90 - 55 + 15 = 50, then the
        // value is clamped to 0..maxScroll.
        if (menuScroll) {
            this.targetScroll = this.selectedIndex * this.rowHeight - this.listHeight / 2 + this.rowHeight / 2;
            if (this.targetScroll > this.maxScroll) {
                this.targetScroll = this.maxScroll;
            } else if (this.targetScroll < 0)
                this.targetScroll = 0;
        }
    }

    /**
     * Closes before running the item, so a screen that the item's run() makes current is not
     * cleared afterwards.
     */
    private void selectCurrent() {

        if (!this.dismissFlags[this.selectedIndex])
            GameCanvas.current = null;
        else
            GameCanvas.closeDialogs();
        ((MenuItem) this.items.elementAt(this.selectedIndex)).run();
    }

    public final void paint(Graphics graphics) {
        GameCanvas.paintBackground(graphics);
        GameCanvas.skin.drawFrame(graphics, this.dialogX, this.dialogY, this.dialogWidth, this.dialogHeight, 0);
        graphics.translate(this.dialogX, this.dialogY);
        graphics.setColor(695195);
        // The two nested fills leave a 3 scaled pixel border around the message box.
        graphics.fillRect(12 * Scale.factor, 12 * Scale.factor, this.dialogWidth - 24 * Scale.factor, 50 * Scale.factor);
        graphics.setColor(12648440);
        graphics.fillRect(15 * Scale.factor, 15 * Scale.factor, this.dialogWidth - 30 * Scale.factor, 44 * Scale.factor);
        // The text block is centred vertically on 37 scaled pixels, the middle of the message box.
        for (int i = 0; i < this.messageLines.length; i++) {
            GameCanvas.font.drawText(graphics, this.messageLines[i], 20 * Scale.factor, 12 * Scale.factor + 25 * Scale.factor - this.messageLines.length * Scale.lineHeight / 2 + i *
                    Scale.lineHeight, 0);
        }
        Actor actor = ActorRegistry.findActor(this.actorId);
        // The caption and actor are centred on listX / 2, the middle of the space left of the
        // list.
        GameCanvas.font.drawText(graphics, this.title, this.listX / 2, this.listY + this.listHeight / 2 - Scale.fontHeight - 20 * Scale.factor, 2);
        actor.draw(graphics, this.listX / 2, this.listY + this.listHeight / 2 + actor.height, true);
        int x = this.listX;
        int y = this.listY;
        int width = this.listWidth;
        int height = this.listHeight;
        // Tile indices form a 3x3 grid read row by row without its centre: 0 to 2 along the top, 3
        // and 4 on the sides, 5 to 7 along the bottom.
        SparkEffect tiles = ChoiceDialog.frameTiles;
        // corners, then edges, then the fill of the list frame
        tiles.drawTile(0, x, y, 0, graphics);
        tiles.drawTile(2, x + width - tiles.tileWidth, y, 0, graphics);
        tiles.drawTile(5, x, y + height - tiles.tileHeight, 0, graphics);
        tiles.drawTile(7, x + width - tiles.tileWidth, y + height - tiles.tileHeight, 0, graphics);
        // Whole tiles fill the span between corners, and the extra tile placed against the right
        // corner covers any remainder. With tiles 20 wide and a width of 130, the loop covers x +
        // 20 to x + 100 and the extra tile at x + 90 meets the corner at x + 110.
        for (int k = 0; k < (width - (tiles.tileWidth << 1)) / tiles.tileWidth; k++) {
            tiles.drawTile(1, x + (k + 1) * tiles.tileWidth, y, 0, graphics);
            tiles.drawTile(6, x + (k + 1) * tiles.tileWidth, y + height - tiles.tileHeight, 0, graphics);
        }
        tiles.drawTile(1, x + width - (tiles.tileWidth << 1), y, 0, graphics);
        tiles.drawTile(6, x + width - (tiles.tileWidth << 1), y + height - tiles.tileHeight, 0, graphics);
        for (int k = 0; k < (height - (tiles.tileHeight << 1)) / tiles.tileHeight; k++) {
            tiles.drawTile(3, x, y + (k + 1) * tiles.tileHeight, 0, graphics);
            tiles.drawTile(4, x + width - tiles.tileWidth, y + (k + 1) * tiles.tileHeight, 0, graphics);
        }
        tiles.drawTile(3, x, y + height - (tiles.tileHeight << 1), 0, graphics);
        tiles.drawTile(4, x + width - tiles.tileWidth, y + height - (tiles.tileHeight << 1), 0, graphics);
        graphics.setColor(4441283);
        graphics.fillRect(x + tiles.tileWidth, y + tiles.tileHeight, width - (tiles.tileWidth << 1), height - (tiles.tileHeight << 1));
        // The clip is relative to the current translation, so it covers exactly the list box; the
        // translate by -scroll then moves only the content.
        graphics.translate(this.listX, this.listY);
        graphics.setClip(0, 0, this.listWidth, this.listHeight);
        graphics.translate(0, -this.scroll);
        // Rows start 10 scaled pixels below the list top, matching rowTop in update().
        for (int i = 0; i < this.items.size(); i++) {
            MenuItem menuItem = (MenuItem) this.items.elementAt(i);
            if (i == this.selectedIndex && !this.hideHighlight) {
                graphics.setColor(10543802);
                graphics.fillRect(4 * Scale.factor, 10 * Scale.factor + i * this.rowHeight, this.listWidth - 8 * Scale.factor, this.rowHeight);
            }
            GameCanvas.font.drawText(graphics, menuItem.label, 10 * Scale.factor, 10 * Scale.factor + i * this.rowHeight + this.rowHeight / 2 - Scale.fontHeight / 2, 0);
        }
        super.paint(graphics);
    }

    // first step of the embedded string decoding
    private static char[] prepareChars(String s) {
        // Only a one-character input changes here; any other length passes through untouched.
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x69;
        }
        return cs;
    }

    // second step: XOR with a repeating 7-value key
    private static String decodeChars(char[] cs) {
        // Works in place, choosing each position's key from its index modulo 7; the result is
        // interned, so equal decoded strings share one instance.
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 7) {
            case 0:
                key = 95;
                break;
            case 1:
                key = 41;
                break;
            case 2:
                key = 114;
                break;
            case 3:
                key = 15;
                break;
            case 4:
                key = 107;
                break;
            case 5:
                key = 86;
                break;
            default:
                key = 105;
                break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
