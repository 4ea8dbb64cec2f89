/*
 * Simulates a farm animal that idles and walks in straight legs to random points inside a
 * rectangular area. think, called on every tick, advances the animation, claims or releases the
 * map selection by player distance, then either continues the current leg or counts down the idle
 * timer before choosing a new destination. init must run after the area or position is set, since
 * it fills whichever of the two is missing. draw picks a frame from the type's table, works out
 * the frame height from the strip, and draws the cursor and tooltip above it.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A farm animal (FarmScreen.animals) that wanders in its area; also the base of the pet MobFollower.
public class Animal extends Actor {
    // minutes since birth, -1 = n/a
    public int age = -1;
    // growth stage 0..2, picks AnimalType.stageSprites
    public int stage;
    // 0..100
    public int fullness = 100;
    public boolean sick;
    // [0] product ready, [1] second product ready
    public boolean[] productReady = new boolean[2];
    // products waiting in the product slot
    public int pendingHarvest;
    // still wants feed
    public boolean wantsFeed;
    public boolean focused;
    // current frame and frame height in the sprite strip
    public int frame;
    public SpeechBubble tooltip;

    // wandering: target point, start of the current leg, step in the frame table
    public Point3D destination;
    public int originX;
    public int originY;
    public int animFrame;
    public int idleTimer;
    public int moveTicks;
    public int heading;
    public int arriveDistance;
    // area the animal wanders in (pixels)
    public int areaX;
    public int areaY;
    public int areaWidth = 48;
    public int areaHeight = 24;

    public Animal() {
        // Speed here is a multiplier of the fixed-point step in think, and the height is
        // recomputed from the sprite strip in draw.
        this.layer = 4;
        this.speed = 1;
        this.height = 0;
    }

    // Places the animal in its area after the farm is loaded.
    public void init() {
        // A position of (0, 0), as left by setArea, means no position yet: a random point inside
        // the area is chosen.
        if (this.x == 0 && this.y == 0) {
            this.x = this.areaX + GameUtil.randomInt(this.areaWidth + 1);
            this.y = this.areaY + GameUtil.randomInt(this.areaHeight + 1);
        } else if (this.areaX == 0 && this.areaY == 0) {
            // A placed animal with no area gets one centred on its current position.
            this.areaX = this.x - this.areaWidth / 2;
            this.areaY = this.y - this.areaHeight / 2;
        }
        this.destination = new Point3D(this.x, this.y);
        this.originX = this.x;
        this.originY = this.y;
        this.startIdle();
    }

    // Sets the wander area and puts the animal somewhere in it.
    protected final void setArea(int ax, int ay, int w, int h) {
        this.areaX = ax;
        this.areaY = ay;
        this.areaWidth = w < 0 ? 0 : w;
        this.areaHeight = h < 0 ? 0 : h;
        // Zeroing the position makes the next init place the animal at random inside the new area.
        this.x = 0;
        this.y = 0;
    }

    public void startIdle() {
        this.state = 0;
        this.animFrame = 0;
        this.moveTicks = 0;
        // Waits at least 30 ticks plus a random extra before the next leg.
        this.idleTimer = 30 + GameUtil.randomInt(120);
    }

    // Starts a straight leg from the current point to position.
    public void beginMove() {
        this.originX = this.x;
        this.originY = this.y;
        // The y difference is flipped so the heading counts upward, matching angleTo and the
        // subtraction of the sine term in think.
        this.heading = angleTo(this.destination.x - this.x, this.y - this.destination.y);
        this.arriveDistance = GameUtil.distance(this.x, this.y, this.destination.x, this.destination.y);
        this.moveTicks = 0;
    }

    public void think() {
        this.selectNearPlayer();
        // The animation step advances on every second frame and wraps after 12, the width of a
        // frameTable row.
        if (GameCanvas.frameCounter % 2 == 0 && ++this.animFrame >= 12) {
            this.animFrame = 0;
        }
        if (this.state == 1) {
            int v = this.speed <= 0 ? 1 : this.speed;
            ++this.moveTicks;
            // The position is recomputed from the leg's start on every tick, not accumulated, so
            // rounding does not build up; the fixed-point product is shifted right by 10 bits.
            this.x = this.originX + v * (this.moveTicks * GameUtil.cosFixed(GameUtil.normalizeAngle(this.heading)) >> 10);
            this.y = this.originY - (v * (this.moveTicks * GameUtil.sinFixed(GameUtil.normalizeAngle(this.heading))) >> 10);
            // Once the distance from the start reaches the leg length, the animal snaps to the
            // exact destination and goes idle.
            if (GameUtil.distance(this.originX, this.originY, this.x, this.y) >= this.arriveDistance) {
                this.x = this.destination.x;
                this.y = this.destination.y;
                this.startIdle();
            }
            return;
        }
        if (this.idleTimer > 0) {
            --this.idleTimer;
            if (this.animFrame == 0 && GameUtil.randomInt(8) == 0) {
                // While idle, a 1-in-8 chance at the start of each animation cycle swaps between
                // states 0 and 2, so the idle pose changes now and then.
                this.state = (byte) (this.state == 2 ? 0 : 2);
            }
            return;
        }
        this.destination.x = this.areaX + GameUtil.randomInt(this.areaWidth + 1);
        this.destination.y = this.areaY + GameUtil.randomInt(this.areaHeight + 1);
        this.facing = this.destination.x > this.x ? 0 : Actor.transformMirror;
        this.beginMove();
        this.state = 1;
    }

    public void tick() {
        this.think();
    }

    // The animal next to the player is the selected one (FarmScreen offers its menu); care-all selects by itself.
    private void selectNearPlayer() {
        Actor player = GameMidlet.player;
        // No selection change while a farm menu is pending or a farm mode other than -1 is active.
        if (player == null || FarmScreen.pendingMenu || FarmScreen.mode != -1) {
            return;
        }
        // Near means within 30 units horizontally and 20 vertically; a nearby animal only takes a
        // free selection and only releases its own, so the first one to claim it keeps it.
        boolean near = GameUtil.absolute(player.x - this.x) < 30 && GameUtil.absolute(player.y - this.y) < 20;
        if (near && ActorRegistry.selected == null) {
            ActorRegistry.selected = this;
        } else if (!near && ActorRegistry.selected == this) {
            ActorRegistry.selected = null;
        }
        this.focused = ActorRegistry.selected == this;
    }

    public void paint(Graphics g) {
        this.draw(g);
    }

    public void draw(Graphics g) {
        AnimalType type = GameData.findAnimalType(this.typeId);
        if (type == null) {
            return;
        }
        Sprite2 sprite = GameDataStore.getRecord(type.stageSprites[this.stage < 0 || this.stage > 2 ? 0 : this.stage]);
        int f = GameObject.tileSize;
        if (sprite != null && sprite.image != null) {
            Image image = sprite.image;
            int frames = 1;
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 12; j++) {
                    // The strip's frame count is the highest index in the table plus one: a
                    // highest index of 3 with a 96-pixel image gives 4 frames of 24 pixels.
                    if (type.frameTable[i][j] + 1 > frames) {
                        frames = type.frameTable[i][j] + 1;
                    }
                }
            }
            this.height = image.getHeight() / frames;
            // State and frame table indices are clamped, so a state above 2 or a bad table entry
            // falls back to frame row 0.
            this.frame = type.frameTable[this.state < 0 || this.state > 2 ? 0 : this.state][this.animFrame % 12];
            if (this.frame < 0 || this.frame >= frames) {
                this.frame = 0;
            }
            if (this.height > 0) {
                g.drawRegion(image, 0, this.frame * this.height, image.getWidth(), this.height, this.facing == 0 ? 0 : Actor.transformMirror,
                        this.x * f, this.y * f, Graphics.HCENTER | Graphics.BOTTOM);
            }
        }
        if (this.focused && FarmScreen.cursorIcon != null) {
            // The cursor sits 4 units above the top of the sprite, with the frame height converted
            // back to world units.
            g.drawImage(FarmScreen.cursorIcon, this.x * f, (this.y - this.height / f - 4) * f, Graphics.HCENTER | Graphics.BOTTOM);
        }
        if (this.tooltip != null) {
            this.tooltip.paint(g);
            // The tooltip is painted and then ticked, and is dropped once its tick returns false.
            if (!this.tooltip.tick()) {
                this.tooltip = null;
            }
        }
    }

    // Direction in degrees (0 = right, 90 = up) of the vector (dx, dy up).
    static int angleTo(int dx, int dy) {
        int ax = dx < 0 ? -dx : dx;
        int ay = dy < 0 ? -dy : dy;
        if (ax == 0 && ay == 0) {
            return 0;
        }
        // Linear approximation within each octant: (10, 5) gives 22 degrees; (-10, 5) gives 158;
        // (0, -5) gives 90, then 270.
        int a = ax >= ay ? 45 * ay / ax : 90 - 45 * ax / ay;
        if (dx < 0) {
            a = 180 - a;
        }
        return dy < 0 ? 360 - a : a;
    }
}
