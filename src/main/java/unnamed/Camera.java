/*
 * Keeps a shared scrolling view offset, in screen pixels, over a tile map. x and y are the current
 * position and targetX and targetY the goal. update places the view around the focus actor at
 * once. setTarget aims at a given point, and follow aims ahead of the focus in the way it faces.
 * smoothMove closes the gap a little on each call, clamped by maxX and maxY, which only update
 * computes. clampToBounds centres maps smaller than the screen by giving them a negative offset,
 * and the static snapping and locked flags let other classes pause horizontal easing or
 * retargeting.
 */
package unnamed;

public final class Camera {

    /**
     * Created lazily on the first getInstance call, then reused by every caller.
     */
    private static Camera instance;
    public int x;

    public int y;
    public int targetX;
    public int targetY;

    /**
     * Rightmost allowed x: map width in pixels minus screen width. It is negative when the map is
     * narrower than the screen. Only update sets it, so smoothMove clamps against the value from
     * the last update.
     */
    private int maxX;

    private int maxY;

    /**
     * follow reads this in tenths of a second against the current time and waits until 20 tenths
     * have passed. setTarget zeroes it.
     */
    public long lastMoveTime;

    /**
     * Twice the remaining horizontal gap. Adding it to accumX and shifting right by 4 moves x by
     * one eighth of the gap per call.
     */
    private int velocityX;

    /**
     * Sixteenths of a pixel carried between calls. Example: a gap of 10 gives velocity 20, x moves
     * 1 and 4 stays in accumX.
     */
    private int accumX;

    private int velocityY;

    private int accumY;

    public Actor focus;
    /**
     * Pixels the follow target leads the focus. update overwrites it with a tenth of the screen
     * width.
     */
    private static int lookAhead;

    /**
     * Scaled tile size in screen pixels, cached by update and reused by setTarget, follow and
     * clampToBounds.
     */
    private static int tileSize;

    /**
     * While true, smoothMove stops easing x and only clamps it to the map's right edge.
     */
    public static boolean snapping = false;
    /**
     * While true, follow keeps easing but does not pick a new target. update clears it.
     */
    public static boolean locked = false;


    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }


    public static void setLookAhead(int distance) {
        lookAhead = distance;
    }


    /**
     * Returns at once without a focus. Otherwise x jumps to a target that centres the focus,
     * pinned to the map's left or right edge near the ends, and y only gets its goal and an upper
     * clamp. For a few map ids, checked as mapIdPlus1 - 1, a map shorter than the screen is
     * centred vertically. Otherwise the vertical goal is the bottom of the map.
     */
    public final void update(int mapIdPlus1) {
        if (this.focus == null) {
            return;
        }
        locked = false;
        tileSize = ActorRegistry.tileSize * Scale.factor;
        lookAhead = GameCanvas.screenWidth / 10;
        // Example: centerX 120, tileSize 16 and a 40-tile map of 640 px. A focus at 300 is above
        // 120 and below 640-120-16=504, so targetX is 180.
        if ((this.focus.x * Scale.factor) > GameCanvas.centerX) {
            if ((this.focus.x * Scale.factor) < ((ActorRegistry.mapWidth * tileSize) - GameCanvas.centerX) - tileSize) {
                this.targetX = (this.focus.x * Scale.factor) - GameCanvas.centerX;
            } else {
                this.targetX = (ActorRegistry.mapWidth * tileSize) - GameCanvas.screenWidth;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
            }
        } else {
            this.targetX = 0;
        }
        // A map narrower than the screen is centred with a negative offset. A 240 px screen and a
        // 160 px map give -40.
        if (GameCanvas.screenWidth > ActorRegistry.mapWidth * tileSize) {
            this.targetX = -(GameCanvas.screenWidth - (ActorRegistry.mapWidth * tileSize)) / 2;
        }
        if (GameCanvas.screenHeight > ActorRegistry.mapHeight * tileSize && ((mapIdPlus1 - 1 == 57 || mapIdPlus1 - 1 == 58 || mapIdPlus1 - 1 == 59 || mapIdPlus1 - 1 == 108))) {
            this.targetY = -(GameCanvas.screenHeight - (ActorRegistry.mapHeight * tileSize)) / 2;
        } else {
            this.targetY = (ActorRegistry.mapHeight * tileSize) - GameCanvas.screenHeight;
        }
        this.maxX = (ActorRegistry.mapWidth * tileSize) - GameCanvas.screenWidth;
        this.maxY = (ActorRegistry.mapHeight * tileSize) - GameCanvas.screenHeight;
        // Horizontal position snaps to its goal here and is then clamped into 0..maxX. Vertical
        // position is only clamped from above and keeps easing in smoothMove.
        this.x = this.targetX;
        if (this.x < 0) {
            this.x = 0;
        }
        if (this.x > this.maxX) {
            this.x = this.maxX;
        }
        if (this.y > this.maxY) {
            this.y = this.maxY;
        }
        if (this.targetY > this.maxY) {
            this.targetY = this.maxY;
        }
    }


    /**
     * Jumps both axes straight to their goals with no easing and no clamping.
     */
    public final void snapToTarget() {
        this.x = this.targetX;
        this.y = this.targetY;
    }


    /**
     * Moves each axis one eighth of its remaining gap per call, keeping the fraction in the
     * accumulators so small gaps still close. When snapping is set, x is not eased and its right
     * limit is recomputed from the current map and scale instead of maxX.
     */
    public final void smoothMove() {
        if (!snapping) {
            if (this.x != this.targetX) {
                this.velocityX = (this.targetX - this.x) << 1;
                this.accumX += this.velocityX;
                // Example: a gap of 100 gives velocity 200, so x advances 12 and accumX keeps 8.
                this.x += this.accumX >> 4;
                this.accumX &= 15;
                if (this.x < 0) {
                    this.x = 0;
                }
                if (this.x > this.maxX) {
                    this.x = this.maxX;
                }
            }
        } else {
            if (this.x < 0) {
                this.x = 0;
            }
            if (this.x > (ActorRegistry.mapWidth * ActorRegistry.tileSize * Scale.factor) - GameCanvas.screenWidth) {
                this.x = (ActorRegistry.mapWidth * ActorRegistry.tileSize * Scale.factor) - GameCanvas.screenWidth;
            }
        }
        // Vertical easing runs whether or not snapping is set. There is no lower clamp, so a
        // negative centring goal can be reached.
        if (this.y != this.targetY) {
            this.velocityY = (this.targetY - this.y) << 1;
            this.accumY += this.velocityY;
            this.y += this.accumY >> 4;
            this.accumY &= 15;
            if (this.y > this.maxY) {
                this.y = this.maxY;
            }
        }
    }


    /**
     * Aims the view so that point (x, y) sits at the screen centre, clamps the goal into the map,
     * then applies small-map centring. Zeroing lastMoveTime means follow's 20-tenths wait no
     * longer holds it back. Uses the tileSize cached by the last update.
     */
    public final void setTarget(int x, int y) {
        this.lastMoveTime = 0;
        this.targetX = x - GameCanvas.centerX;
        this.targetY = y - GameCanvas.centerY;
        if (this.targetX < 0) {
            this.targetX = 0;
        }
        if (this.targetX > (ActorRegistry.mapWidth * tileSize) - GameCanvas.screenWidth) {
            this.targetX = (ActorRegistry.mapWidth * tileSize) - GameCanvas.screenWidth;
        }
        if (this.targetY > (ActorRegistry.mapHeight * tileSize) - GameCanvas.screenHeight) {
            this.targetY = (ActorRegistry.mapHeight * tileSize) - GameCanvas.screenHeight;
        }
        clampToBounds();
    }


    /**
     * Puts position and goal at the origin with no clamping or centring.
     */
    public final void reset() {
        this.targetX = 0;
        this.x = this.targetX;
        this.targetY = 0;
        this.y = this.targetY;
    }


    /**
     * Eases first, then picks a new target unless locked is set or fewer than 20 tenths of a
     * second have passed since lastMoveTime. Facing 0 leads the focus by lookAhead to the right,
     * and any other facing leads it to the left. Calling this with a null focus throws
     * NullPointerException.
     */
    public final void follow() {
        smoothMove();
        if ((System.currentTimeMillis() / 100) - this.lastMoveTime < 20 || locked) {
            return;
        }
        this.targetX = (((this.focus.facing == 0 ? this.focus.x * Scale.factor : this.focus.x * Scale.factor) + (this.focus.facing == 0 ? lookAhead : -lookAhead)) - GameCanvas.centerX) - 0;
        // The focus is placed screenHeight - (centerY - tileSize) above the bottom of the view.
        // With a 320 px screen, centerY 160 and a 16 px tile that is 176 px, so focus y 400 gives
        // targetY 224.
        this.targetY = (((this.focus.y + this.focus.offsetY) * Scale.factor) - (GameCanvas.screenHeight - (GameCanvas.centerY - tileSize))) - 0;
        // Near a map edge the target is pinned there. Facing LEFT within half a screen of the left
        // edge gives 0, and otherwise being within half a screen of the right edge gives the
        // rightmost offset.
        if (this.focus.facing == Actor.LEFT) {
            if ((this.focus.x * Scale.factor) < GameCanvas.centerX) {
                this.targetX = 0;
            }
        } else if ((this.focus.x * Scale.factor) > (ActorRegistry.mapWidth * tileSize) - GameCanvas.centerX) {
            this.targetX = (ActorRegistry.mapWidth * tileSize) - GameCanvas.screenWidth;
        }
        clampToBounds();
    }


    // Centers the view on maps smaller than the screen
    private void clampToBounds() {
        // Vertical centring applies only when mapId indexes mapModes, that mode is -1, no scene is
        // running and the map is shorter than the screen. Both position and goal are set, so
        // easing does not drift back.
        if (ActorRegistry.mapId >= 0 && ActorRegistry.mapId < ActorRegistry.mapModes.length && ActorRegistry.mapModes[ActorRegistry.mapId] == -1 && ActorRegistry.scene == null && GameCanvas.screenHeight > ActorRegistry.mapHeight * tileSize) {
            this.y = -(GameCanvas.screenHeight - (ActorRegistry.mapHeight * tileSize)) / 2;
            this.targetY = this.y;
        }
        if (GameCanvas.screenWidth > ActorRegistry.mapWidth * tileSize) {
            this.x = -(GameCanvas.screenWidth - (ActorRegistry.mapWidth * tileSize)) / 2;
            this.targetX = this.x;
        }
    }
}
