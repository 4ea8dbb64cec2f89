/*
 * Drives a cursor over a column-major grid and scrolls the view to follow it, from both keys and
 * pointer drags. The column is cursorIndex / tilesPerRow and the row is cursorIndex % tilesPerRow.
 * setup() must run first because applyCursor divides by tilesPerRow. scrollX, scrollY, cameraX and
 * cameraY are static, so every instance shares them. Each update() handles one key move, then
 * either a pending delayed confirm or pointer press, drag and release. Selections go to the
 * current screen through setState, where true means confirm.
 */
package unnamed;

public final class Walker {
    public int maxTileX;
    public int maxTileY;
    public int scrollMaxX;
    private int viewWidthPx;
    private int viewHeightPx;
    public int tileHeightPx;
    private int tilesPerRow;
    private int tilesPerCol;
    private int tileHeightStep;
    private int tileWidthPx;
    private int originX;
    public int originY;
    private int frameCount;
    public int spriteOffset;
    public int maxFrame;
    public int scrollMaxY;
    public static int cameraX;
    public static int scrollX;
    public static int cameraY;
    public static int scrollY;
    private int cursorIndex;
    public boolean ready = false;
    private boolean dirty = false;
    private long selectStartTime;
    private long tick = 0L;
    private boolean moved;
    private int savedCameraX = 0;
    private int savedCameraY = 0;
    public int flickX;
    public int flickY;
    private int dragStartX;
    private int dragStartY;
    private int pauseTicks;
    public boolean dragging = false;
    private boolean suppressDrag = false;
    private long dragStartTick = 0L;
    private long dragStartTickY = 0L;
    private int lastTouchY;
    private int lastTouchX;

    /**
     * Clears the scroll values and cursor and sets ready; scroll limits are clamped at 0 so a view
     * bigger than its content cannot scroll.
     */
    public final void setup(int originX, int originY, int tileHeightStep, int tileWidthPx, int viewWidthPx, int mapWidth, int tileHeightPx, int viewHeightPx, int frameCount) {
        this.dirty = false;
        this.originX = originX;
        this.originY = originY;
        this.tilesPerCol = mapWidth / tileWidthPx;
        // tilesPerRow is the number of cells in one column; a zero result makes later division
        // fail.
        this.tilesPerRow = viewWidthPx / tileHeightStep;
        this.frameCount = frameCount;
        this.tileHeightStep = tileHeightStep;
        this.tileWidthPx = tileWidthPx;
        this.viewWidthPx = viewWidthPx;
        this.viewHeightPx = viewHeightPx;
        this.tileHeightPx = tileHeightPx;
        this.cursorIndex = 0;
        scrollX = 0;
        cameraX = 0;
        this.scrollMaxX = mapWidth - this.viewHeightPx;
        if (this.scrollMaxX < 0) {
            this.scrollMaxX = 0;
        }

        scrollY = 0;
        cameraY = 0;
        this.scrollMaxY = viewWidthPx - this.tileHeightPx;
        if (this.scrollMaxY < 0) {
            this.scrollMaxY = 0;
        }

        this.ready = true;
        this.tick = 0L;
    }

    public final void setCursor(int index) {
        this.cursorIndex = index;
        this.applyCursor();
    }

    public final void update() {
        ++this.tick;
        this.moved = false;
        // Adding tilesPerRow moves one column along; going past frameCount wraps to index 0, and
        // stepping below 0 wraps to the last index.
        if (GameCanvas.keys[8]) {
            this.cursorIndex += this.tilesPerRow;
            if (this.cursorIndex >= this.frameCount) {
                this.cursorIndex = 0;
            }
        } else if (GameCanvas.keys[2]) {
            this.cursorIndex -= this.tilesPerRow;
            if (this.cursorIndex < 0) {
                this.cursorIndex = this.frameCount - 1;
            }
        } else if (GameCanvas.keys[6]) {
            // Single steps move within a column and carry over into the next column at its end.
            ++this.cursorIndex;
            if (this.cursorIndex >= this.frameCount) {
                this.cursorIndex = 0;
            }
        } else if (GameCanvas.keys[4]) {
            --this.cursorIndex;
            if (this.cursorIndex < 0) {
                this.cursorIndex = this.frameCount - 1;
            }
        }

        // Key flags are cleared once used, so a held key moves the cursor once per press, not on
        // every update.
        if (GameCanvas.keys[4] || GameCanvas.keys[6] || GameCanvas.keys[8] || GameCanvas.keys[2]) {
            this.moved = true;
            GameCanvas.currentScreen.setState(this.cursorIndex, false);
            GameCanvas.keys[4] = false;
            GameCanvas.keys[6] = false;
            GameCanvas.keys[8] = false;
            GameCanvas.keys[2] = false;
        }

        if (this.moved) {
            this.applyCursor();
        }

        // With a dialog or another current overlay open, pointer input is ignored, though key
        // moves above still apply.
        if (GameCanvas.current != null || GameCanvas.dialog != null) {
            return;
        }

        // After a short tap, the confirm is delayed by 5 updates and then sent unless
        // DialogManager is the current screen.
        if (this.pauseTicks > 0) {
            --this.pauseTicks;
            if (this.pauseTicks == 0 && GameCanvas.currentScreen != DialogManager.instance) {
                GameCanvas.currentScreen.setState(this.cursorIndex, true);
            }
            return;
        }

        // Pointer handling: press inside the view starts a drag
        if (GameCanvas.pointerPressed && GameCanvas.hitTest(this.originX, this.originY, this.viewWidthPx, this.viewHeightPx)) {
            this.lastTouchX = GameCanvas.pressX;
            this.lastTouchY = GameCanvas.pressY;
            GameCanvas.pointerPressed = false;
            this.selectStartTime = this.tick;
            this.savedCameraX = cameraX;
            this.savedCameraY = cameraY;
            this.dragging = true;
            this.flickX = 0;
            this.flickY = 0;
        }

        if (this.dragging) {
            long heldTicks = this.tick - this.selectStartTime;
            // Deltas are measured from the previous update's pointer position, not from the press.
            int deltaX = this.lastTouchX - GameCanvas.pointerX;
            this.lastTouchX = GameCanvas.pointerX;
            int deltaY = this.lastTouchY - GameCanvas.pointerY;
            this.lastTouchY = GameCanvas.pointerY;

            if (GameCanvas.dragging) {
                // Flick samples are taken on even ticks, so at release the sample is at most one
                // tick old.
                if (this.tick % 2L == 0L) {
                    this.dragStartTickY = this.tick;
                    this.dragStartY = GameCanvas.pointerY;
                    this.dragStartX = GameCanvas.pointerX;
                    this.dragStartTick = this.tick;
                }

                this.flickX = 0;
                this.flickY = 0;
                // Inside the scroll range the view follows the pointer delta; at or past an edge
                // it offsets the saved base by half of GameCanvas.pointerX(). setup leaves scrollX
                // at 0, so the first drag frames take the edge branch.
                if (scrollX > 0 && scrollX < this.scrollMaxX) {
                    scrollX = this.savedCameraX + deltaX;
                    this.savedCameraX = scrollX;
                } else {
                    scrollX = this.savedCameraX + GameCanvas.pointerX() / 2;
                }

                if (scrollY > 0 && scrollY < this.scrollMaxY) {
                    scrollY = this.savedCameraY + deltaY;
                    this.savedCameraY = scrollY;
                } else {
                    scrollY = this.savedCameraY + GameCanvas.pointerY() / 2;
                }

                cameraX = scrollX;
                cameraY = scrollY;
                // During the first 20 ticks of a hold the cursor follows the pointer: with scrollX
                // 40, pointerX 70, originY 10 and tileWidthPx 40 the column is 2; with scrollY 0,
                // pointerY 50, originX 20 and tileHeightStep 30 the row is 1; with tilesPerRow 4
                // that gives index 9.
                if (heldTicks < 20L) {
                    int col = (scrollX + GameCanvas.pointerX - this.originY) / this.tileWidthPx;
                    int row = (scrollY + GameCanvas.pointerY - this.originX) / this.tileHeightStep;
                    this.cursorIndex = col * this.tilesPerRow + row;
                    if (this.cursorIndex < 0) {
                        this.cursorIndex = 0;
                    }

                    // Clamped to the grid size computed from tilesPerCol and tilesPerRow, not to
                    // frameCount.
                    if (this.cursorIndex >= this.tilesPerCol * this.tilesPerRow) {
                        this.cursorIndex = this.tilesPerCol * this.tilesPerRow - 1;
                    }

                    GameCanvas.currentScreen.setState(this.cursorIndex, false);
                }

                // Little movement between ticks 4 and 7 of a hold shows the highlight, and larger
                // movement hides it.
                if (GameUtil.absolute(GameCanvas.pointerX()) < 10 * Scale.factor && GameUtil.absolute(GameCanvas.pointerY()) < 10 * Scale.factor) {
                    if (heldTicks > 3L && heldTicks < 8L) {
                        this.suppressDrag = false;
                        GameCanvas.currentScreen.setHighlightHidden(false);
                    }
                } else {
                    GameCanvas.currentScreen.setHighlightHidden(true);
                }
            }

            if (GameCanvas.pointerReleased) {
                this.dragging = false;
                int duration = (int)(this.tick - this.dragStartTick);
                int dragX = this.dragStartX - GameCanvas.pointerX;
                int dragY = this.dragStartY - GameCanvas.pointerY;
                // Flick speed needs more than 40 px of travel in under 20 ticks, and scroll
                // strictly inside its range; 50 px over 3 ticks gives 50 / 3 = 16, times 10 = 160,
                // because the division is done first.
                if (GameUtil.absolute(dragX) > 40 && duration < 20 && scrollX > 0 && scrollX < this.scrollMaxX) {
                    this.flickX = dragX / duration * 10;
                }

                duration = (int)(this.tick - this.dragStartTickY);
                if (GameUtil.absolute(dragY) > 40 && duration < 20 && scrollY > 0 && scrollY < this.scrollMaxY) {
                    this.flickY = dragY / duration * 10;
                }

                // Marks the flick samples as used so a later release cannot reuse them.
                this.dragStartTick = -1L;
                this.dragStartTickY = -1L;
                // A release with little movement is a tap: within 4 ticks it starts the delayed
                // confirm, otherwise it confirms at once and hides the highlight unless
                // DialogManager is current.
                if (GameUtil.absolute(GameCanvas.pointerX()) < 10 * Scale.factor && GameUtil.absolute(GameCanvas.pointerY()) < 10 * Scale.factor) {
                    if (heldTicks <= 4L) {
                        this.pauseTicks = 5;
                        GameCanvas.currentScreen.setHighlightHidden(false);
                    } else {
                        GameCanvas.currentScreen.setState(this.cursorIndex, true);
                        if (GameCanvas.currentScreen != DialogManager.instance) {
                            GameCanvas.currentScreen.setHighlightHidden(true);
                        }
                    }

                    this.suppressDrag = false;
                }

                // Consumes the release so it is handled only once.
                GameCanvas.pointerReleased = false;
            }
        }
    }

    private void applyCursor() {
        if (!GameCanvas.dragging) {
            // Centres the cursor's column in the view, then clamps it to 0..scrollMaxX: with
            // tilesPerRow 4, tileWidthPx 40 and viewHeightPx 120, index 9 gives 2 * 40 - 60 + 20 =
            // 40.
            scrollX = this.cursorIndex / this.tilesPerRow * this.tileWidthPx - this.viewHeightPx / 2 + this.tileWidthPx / 2;
            if (scrollX < 0) {
                scrollX = 0;
            }

            if (scrollX > this.scrollMaxX) {
                scrollX = this.scrollMaxX;
            }

            // cameraX takes the new scroll value only when the column is the first one or beyond
            // the last one.
            if (this.cursorIndex / this.tilesPerRow > this.tilesPerCol - 1 || this.cursorIndex / this.tilesPerRow == 0) {
                cameraX = scrollX;
            }

            // Centres the cursor's row the same way: with row 1, tileHeightStep 30 and
            // tileHeightPx 90 it gives 30 - 45 + 15 = 0.
            scrollY = this.cursorIndex % this.tilesPerRow * this.tileHeightStep - this.tileHeightPx / 2 + this.tileHeightStep / 2;
            if (scrollY < 0) {
                scrollY = 0;
            }

            if (scrollY > this.scrollMaxY) {
                scrollY = this.scrollMaxY;
            }

            if (this.cursorIndex % this.tilesPerRow > this.tilesPerRow - 1 || this.cursorIndex % this.tilesPerRow == 0) {
                cameraY = scrollY;
            }
        }
    }
}
