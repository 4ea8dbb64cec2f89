/*
 * A companion actor that follows a player. think runs a small state machine: state 0 or 2 while
 * idle, 1 while moving. When the player moves far enough, a waypoint near them is queued.
 * pickNextPoint takes queued waypoints first or makes a small random step, and moveAlongCourse
 * advances toward it. startIdle ends each leg and chains to the next waypoint. draw culls
 * off-screen followers and picks the frame through stepPattern[state][animFrame]. It also bobs the
 * sprite and sets alerted from the frame's height.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MobFollower extends Animal {
    public Actor          player;
    /**
     * FIFO queue of Point3D waypoints. think appends to it and pickNextPoint consumes from the
     * front.
     */
    private Vector        pathPoints = new Vector();
    /**
     * Position of the last queued waypoint. A new one is queued only when the player is over 40
     * units from it.
     */
    private int           lastTargetX;
    private int           lastTargetY;
    /**
     * Copied from the player's AnimatedSprite. 3 - difficulty is used as a modulus, so it must not
     * be 3.
     */
    private int           difficulty;
    /**
     * Added to y when drawing. It swings between -4 and 4 while alerted and moving level.
     */
    int                   bobOffset;
    private int           bobDirection;
    /**
     * Becomes true in draw and never resets here. Once set, it forces idle state 2 and selects
     * frames[0] as the marker.
     */
    boolean               alerted;
    // pose (state), stepIndex (animFrame) and transform (facing) as BattlePanel reads them
    public int            pose;
    public int            stepIndex;
    public int            transform;
    /**
     * Marker images drawn centered under the follower: index 0 when alerted, 1 otherwise.
     */
    public static Image[] frames = new Image[2];
    /**
     * One 12-step row per state, giving the frameImages index for each animFrame. Row 0 holds
     * frame 3 throughout, row 1 alternates 0 and 1, and row 2 alternates 2 and 3, each in runs of
     * three.
     */
    static final byte[][] stepPattern;

    static {
        final byte[][] patterns = new byte[3][];
        final byte[] standFrames = new byte[12];
        standFrames[0] = 3;
        standFrames[1] = 3;
        standFrames[2] = 3;
        standFrames[3] = 3;
        standFrames[4] = 3;
        standFrames[5] = 3;
        standFrames[6] = 3;
        standFrames[7] = 3;
        standFrames[8] = 3;
        standFrames[9] = 3;
        standFrames[10] = 3;
        standFrames[11] = 3;
        patterns[0] = standFrames;
        final byte[] walkFrames = new byte[12];
        walkFrames[0] = 0;
        walkFrames[1] = 0;
        walkFrames[2] = 0;
        walkFrames[3] = 1;
        walkFrames[4] = 1;
        walkFrames[5] = 1;
        walkFrames[6] = 0;
        walkFrames[7] = 0;
        walkFrames[8] = 0;
        walkFrames[9] = 1;
        walkFrames[10] = 1;
        walkFrames[11] = 1;
        patterns[1] = walkFrames;
        patterns[2] = new byte[] { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 };
        stepPattern = patterns;
    }

    public MobFollower(final Actor player) {
        this.layer = 4;
        this.player = player;
        this.destination = new Point3D();
        // Starts at a random spot around the player. Origin and position both equal it, so the
        // first move starts from rest there.
        this.destination.x = this.player.x - 40 + GameUtil.randomInt(80);
        this.destination.y = this.player.y - 20 + GameUtil.randomInt(40);
        this.originX = (this.x = this.destination.x);
        this.originY = (this.y = this.destination.y);
        this.difficulty = ((AnimatedSprite) GameDataStore.getObject(this.player.typeId)).difficulty;
    }

    /**
     * The clamps form one else-if chain, so x is corrected before y is considered. 24 converts map
     * cells to the units of x and y.
     */
    public final void pickNextPoint() {
        if (this.pathPoints.size() > 0) {
            final Point3D nextPoint = (Point3D) this.pathPoints.elementAt(0);
            this.destination.x = nextPoint.x;
            this.destination.y = nextPoint.y;
            this.pathPoints.removeElementAt(0);
        }
        else {
            // Without waypoints, the follower drifts by randomInt(20) - 10 in x. The drift is
            // dropped if it would put the destination 35 or more from GameMidlet.player.
            int step = GameUtil.randomInt(20) - 10;
            if (GameUtil.absolute(this.destination.x + step - GameMidlet.player.x) >= 35) {
                step = 0;
            }
            this.destination.x += step;
            // y is pinned to the current row, so idle drift is horizontal.
            this.destination.y = this.y;
        }
        if (this.destination.x < 0) {
            this.destination.x = 5;
        }
        else if (this.destination.x > ActorRegistry.mapWidth * 24) {
            this.destination.x = ActorRegistry.mapWidth * 24 - 5;
        }
        else if (this.destination.y < 0) {
            this.destination.y = 5;
        }
        else if (this.destination.y > ActorRegistry.mapHeight * 24 - 24) {
            this.destination.y = ActorRegistry.mapHeight * 24 - 30;
        }
    }

    @Override
    public final void tick() {
        this.pickNextPoint();
    }

    @Override
    public final void think() {
        // difficulty 0 advances the frame every 3rd tick, 1 every 2nd and 2 every tick.
        if (GameCanvas.frameCounter % (3 - this.difficulty) == 0) {
            ++this.animFrame;
        }
        // Bobbing runs only while moving (state 1), at the origin row and alerted. Direction flips
        // after passing 3 or -3.
        if (this.state == 1 && this.y == this.originY && this.alerted) {
            if (this.bobDirection == 1) {
                ++this.bobOffset;
                if (this.bobOffset > 3) {
                    this.bobDirection = -1;
                }
            }
            else {
                --this.bobOffset;
                if (this.bobOffset < -3) {
                    this.bobDirection = 1;
                }
            }
        }
        // The wrap happens before stepPattern is read in draw, keeping the index in 0..11.
        if (this.animFrame >= 12) {
            this.animFrame = 0;
        }
        // The player must be more than 40 units from the last waypoint. For example, last target
        // (100,50) and player at (150,50) gives distance 50, so a point is queued.
        if ((this.lastTargetX != this.player.x || this.lastTargetY != this.player.y) && GameUtil.distance(this.lastTargetX, this.lastTargetY, this.player.x, this.player.y) > 40) {
            // The point sits 10 or more units to one side of the player, on the left when the
            // player's facing is 0.
            int sideOffset = 10 + GameUtil.randomInt(20);
            if (this.player.facing == 0) {
                sideOffset = -(10 + GameUtil.randomInt(20));
            }
            // The side offset is kept only when that tile is 80; otherwise the waypoint is the
            // player's own position.
            if (ActorRegistry.tileAt(this.player.x + sideOffset, this.player.y) != 80) {
                sideOffset = 0;
            }
            this.pathPoints.addElement(new Point3D(this.player.x + sideOffset, this.player.y));
            this.lastTargetX = this.player.x + sideOffset;
            this.lastTargetY = this.player.y;
        }
        // Idle states count down idleTimer. When it reaches zero, a new leg starts; state 1 keeps
        // moving.
        if (this.state != 1) {
            if (this.idleTimer > 0) {
                if (this.animFrame == 0) {
                    // The pose is rerolled only when a 12-step cycle restarts. Any roll but 2
                    // becomes 0, and 2 also picks a random facing.
                    this.state = (byte) GameUtil.randomInt(3 + (this.difficulty << 1));
                    if (this.state != 2) {
                        this.state = 0;
                    }
                    else {
                        this.facing = (byte) GameUtil.randomPick(0, Actor.transformMirror);
                    }
                    if (this.alerted) {
                        this.state = 2;
                    }
                }
                --this.idleTimer;
                // Too far from the player: super.startIdle bypasses the override's timer and
                // waypoint handling. Zeroing the timer then makes the next tick start a leg at
                // speed 4.
                if (GameUtil.distance(this.x, this.y, this.player.x, this.player.y) > 35) {
                    super.startIdle();
                    this.idleTimer = 0;
                    this.speed = 4;
                }
            }
            else {
                // Facing 0 when heading right, Actor.transformMirror when heading left.
                this.pickNextPoint();
                if (this.destination.x > this.x) {
                    this.facing = 0;
                }
                else {
                    this.facing = Actor.transformMirror;
                }
                this.beginMove();
                this.state = 1;
            }
        }
        else {
            this.moveAlongCourse();
        }
    }

    /**
     * Called when a leg ends. With waypoints queued, the next leg starts immediately at speed 2 +
     * difficulty. Otherwise the follower idles 50 plus randomInt(100) ticks with a speed drawn
     * from difficulty.
     */
    public final void startIdle() {
        super.startIdle();
        this.idleTimer = 50 + GameUtil.randomInt(100);
        if (this.pathPoints.size() > 0) {
            this.pickNextPoint();
            if (this.destination.x > this.x) {
                this.facing = 0;
            }
            else {
                this.facing = Actor.transformMirror;
            }
            this.beginMove();
            this.state = 1;
            this.idleTimer = 0;
            // Restarting moveTicks at 1 makes the first moveAlongCourse step one unit of travel
            // from the new origin.
            this.moveTicks = 1;
            this.speed = 2 + this.difficulty;
        }
        else {
            this.speed = 1 + GameUtil.randomInt(this.difficulty);
        }
    }

    @Override
    public final void draw(final Graphics graphics) {
        // Mirrors the internal state into the fields BattlePanel reads, before any culling return.
        this.pose = this.state;
        this.stepIndex = this.animFrame;
        this.transform = this.facing;
        // Culls on horizontal range only, with a 15-unit margin. It also skips drawing when the
        // player is hidden or while a pause runs on BattleScreen2.
        if ((this.x + 15) * GameObject.tileSize >= Camera.getInstance().x && (this.x - 15) * GameObject.tileSize <= Camera.getInstance().x + GameCanvas.width && !this.player.hidden && (GameCanvas.pauseTicks <= 0 || GameCanvas.currentScreen != BattleScreen2.getInstance())) {
            final AnimatedSprite animatedSprite;
            if ((animatedSprite = (AnimatedSprite) GameDataStore.getObject(this.player.typeId)).frameIndex != -1) {
                if (animatedSprite.frameIndex >= 2000) {
                    final ImageData frameImage;
                    if ((frameImage = GameDataStore.getSecondaryEntry(animatedSprite.frameImages[MobFollower.stepPattern[this.state][this.animFrame]])).loadState != -1) {
                        // A frame whose offsetY[0] plus height lies above -10 sets alerted and
                        // starts the bob upward.
                        if (!this.alerted && animatedSprite.offsetY[0] + frameImage.height < -10 && frameImage.height > 0) {
                            this.alerted = true;
                            this.bobDirection = 1;
                        }
                        // The marker is drawn before the sprite, so the sprite covers it. Anchor 3
                        // centers it horizontally and vertically.
                        graphics.drawImage(MobFollower.frames[this.alerted ? 0 : 1], this.x * GameObject.tileSize, (this.y - 1) * GameObject.tileSize, 3);
                        graphics.drawRegion(frameImage.image, 0, 0, frameImage.width, frameImage.height, this.facing, this.x * GameObject.tileSize + animatedSprite.offsetX[MobFollower.stepPattern[this.state][this.animFrame]] * GameObject.tileSize - ((this.facing == Actor.transformMirror) ? (animatedSprite.offsetX[MobFollower.stepPattern[this.state][this.animFrame]] * Scale.factor << 1) + frameImage.width * Scale.factor : 0), (this.y + this.bobOffset) * GameObject.tileSize + animatedSprite.offsetY[MobFollower.stepPattern[this.state][this.animFrame]] * GameObject.tileSize, 0);
                    }
                }
                else {
                    final Region region = GameDataStore.tiles[animatedSprite.frameImages[MobFollower.stepPattern[this.state][this.animFrame]]];
                    if (!this.alerted && animatedSprite.offsetY[0] + region.srcHeight < -10 && region.srcHeight > 0) {
                        this.alerted = true;
                        this.bobDirection = 1;
                    }
                    graphics.drawImage(MobFollower.frames[this.alerted ? 0 : 1], this.x * GameObject.tileSize, (this.y - 1) * GameObject.tileSize, 3);
                    // The marker is already drawn when this returns, so a missing sheet shows the
                    // marker alone.
                    if (GameDataStore.getRecord(region.sheetId) == null) return; // sheet not arrived yet
                    graphics.drawRegion(GameDataStore.getRecord(region.sheetId).image, region.srcX * GameObject.tileSize, region.srcY * GameObject.tileSize, region.srcWidth * GameObject.tileSize, region.srcHeight * GameObject.tileSize, this.facing, this.x * GameObject.tileSize + animatedSprite.offsetX[MobFollower.stepPattern[this.state][this.animFrame]] * GameObject.tileSize - ((this.facing == Actor.transformMirror) ? (animatedSprite.offsetX[MobFollower.stepPattern[this.state][this.animFrame]] * Scale.factor << 1) + region.srcWidth * Scale.factor : 0), (this.y + this.bobOffset) * GameObject.tileSize + animatedSprite.offsetY[MobFollower.stepPattern[this.state][this.animFrame]] * GameObject.tileSize, 0);
                }
            }
        }
    }

    public final void moveAlongCourse() {
        // Speed scales with the player's speed as a percentage. For example, speed 4 with player
        // speed 50 gives 2, while a player speed of 70 or more uses the full 4.
        int step = this.speed * this.player.speed / 100;
        if (this.player.speed >= 70) {
            step = this.speed;
        }
        // Keeps the follower moving when the percentage rounds down to 0, for example speed 1 with
        // player speed 30.
        if (step <= 0) {
            step = 1;
        }
        // Position is recomputed from the origin each tick as step times moveTicks along heading,
        // so rounding does not pile up. The shift by 10 divides the product by 1024.
        final int moveX = step * (this.moveTicks * GameUtil.cosFixed(GameUtil.normalizeAngle(this.heading))) >> 10;
        // y is negated so a positive sine moves up the screen, where y grows downward.
        final int moveY = -step * (this.moveTicks * GameUtil.sinFixed(GameUtil.normalizeAngle(this.heading))) >> 10;
        this.x = this.originX + moveX;
        this.y = this.originY + moveY;
        final int distance = GameUtil.distance(this.originX, this.originY, this.x, this.y);
        ++this.moveTicks;
        // Passing arriveDistance ends the leg. startIdle may chain straight into the next
        // waypoint.
        if (distance > this.arriveDistance) {
            this.startIdle();
        }
    }
}
