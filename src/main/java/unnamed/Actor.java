package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Every character on a map: the own player (GameMidlet.player), other players, table/board opponents.
// x, y (GameObject) are world units; facing 0 = right, LEFT = mirrored (used as a drawRegion transform).
public class Actor extends GameObject {
    public static final byte LEFT = 2;
    public static final byte transformMirror = 2;
    public static final byte ACTIVE = 2;

    public int id;
    public String name;
    public int nameId;
    public int homeX;
    public int homeY;
    public int targetX;
    public int targetY;
    public int cameraY;
    public Point3D walkTarget;
    public Vector path;
    public int moveState;
    public int targetMode = -1;
    public int animState;
    public int hoverX = -1;
    public int hoverY = -1;
    public byte facing;
    public byte drawFacing;
    public int offsetY;
    public int speed = 100;
    public byte state;
    public int height = 40;
    public Vector items = new Vector();
    public short typeId = -1;
    public boolean hidden;
    public byte classId;
    public byte category;
    public short level;
    public int levelPercent;
    public int exp;
    public short rank;
    public short honor;
    public byte hpPercent = 100;
    public int health;
    /**
     * Index [0] is written by both setCoins and setPower, [1] and [2] only by setCurrencies, and
     * [3] is the money.
     */
    public int[] stats = new int[4];
    public int gems;
    public int points;
    public int score;
    public String[] tags;
    public byte team;
    public boolean isLeader;
    public short avatar = -1;
    public int slot;
    public short attack;
    public short defense;
    public int bonusAttack;
    public int bonusDefense;
    public short kind;
    public short size;
    public short dx;
    public short dy;
    public int count = 1;
    public int timer;
    public int targetId = -1;
    public boolean moved;
    public byte phase;
    public byte inputState;
    public boolean inputLocked;
    public int selectedSlot = -1;
    public String worldName;
    public String worldCode;
    public byte difficulty;
    public short extraValue;
    private boolean walking;
    private int ticks;

    public Actor() {
        this.layer = 0;
    }

    public void addItem(ItemEntry e) {
        if (items == null) items = new Vector();
        items.addElement(e);
    }

    public void setName(String s) {
        name = s;
    }

    public void loadName(int nameId) {
        this.nameId = nameId;
        // The id shows as text only while no name is set.
        if (name == null) setName(String.valueOf(nameId));
    }

    public void setMoney(int v) {
        stats[3] = v;
    }

    public int getMoney() {
        return stats[3];
    }

    public void setCoins(int v) {
        stats[0] = v;
    }

    public void setPower(int v) {
        stats[0] = v;
    }

    public void setGems(int v) {
        gems = v;
    }

    public void setCurrencies(int a, int b, int c) {
        stats[0] = a;
        stats[1] = b;
        stats[2] = c;
    }

    public void setScore(int v) {
        score = v;
    }

    // Level from the experience: level n needs n*100 more; levelPercent = percent of the current level done.
    public void setExp(int e) {
        exp = e;
        int lv = 1;
        int need = 100;
        // Example: e = 250 takes away 100 (level 2), then 150 < 200 stops, so level 2 at 75%.
        while (e >= need) {
            e -= need;
            lv++;
            need = lv * 100;
        }
        level = (short) lv;
        levelPercent = e * 100 / need;
    }

    public void setState(int s) {
        state = (byte) s;
        // Resetting ticks restarts the walk frame alternation.
        ticks = 0;
    }

    public int getHealth() {
        return health;
    }

    public void setHealth(int v) {
        health = v < 0 ? 0 : v;
    }

    public void moveTo(int tx, int ty) {
        targetX = tx;
        targetY = ty;
        // Facing changes only on horizontal movement, so a purely vertical move keeps the last
        // facing.
        if (tx != x) facing = tx < x ? LEFT : 0;
        walking = tx != x || ty != y;
    }

    public void moveTo(int targetId, int tx, int ty) {
        this.targetId = targetId;
        moveTo(tx, ty);
    }

    public void initPath() {
        path = new Vector();
    }

    // Walks along path to walkTarget (world units).
    public void startWalk() {
        if (path == null) initPath();
        if (walkTarget != null) {
            path.addElement(new Point3D(walkTarget.x, walkTarget.y));
            // -5 marks a path walk; tick clears it once the path is empty and the last point is
            // reached.
            moveState = -5;
        }
    }

    // Steps toward (targetX, targetY) while walking (moveTo) or in a move state (FarmScreen: -1 act, -5 path);
    // speed is in percent of 3 units per tick. A finished path ends the move state.
    public void tick() {
        ticks++;
        // The next waypoint is taken only after the current target is reached.
        if (x == targetX && y == targetY && path != null && path.size() > 0) {
            Point3D p = (Point3D) path.elementAt(0);
            path.removeElementAt(0);
            moveTo(p.x, p.y);
        }
        if (walking || moveState != 0) {
            // Example: speed 100 gives 3 units per tick, and speed 1 gives 0, raised to 1. Each
            // axis is clamped on its own, so a diagonal move may finish one axis first.
            int step = Math.max(1, 3 * speed / 100);
            if (targetX != x) facing = targetX < x ? LEFT : 0;
            x += Math.max(-step, Math.min(step, targetX - x));
            y += Math.max(-step, Math.min(step, targetY - y));
            if (x == targetX && y == targetY) {
                walking = false;
                // Only -5 is cleared here; other move states stay until set elsewhere.
                if (moveState == -5 && (path == null || path.size() == 0)) moveState = 0;
            }
        }
    }

    // Pose frame of the body parts: 0 stand, 1/2 walk, 3 act.
    private int poseFrame() {
        if (state == ACTIVE || animState == 6) return 3;
        // While walking, frames 1 and 2 alternate every 4 ticks.
        return walking ? 1 + ticks / 4 % 2 : 0;
    }

    // Draws the body parts with their feet at screen (px, py).
    public void drawBody(Graphics g, int px, int py, int frame, int transform) {
        if (items == null) return;
        for (int i = 0; i < items.size(); i++) {
            ItemEntry e = (ItemEntry) items.elementAt(i);
            try {
                Sprite s = GameDataStore.getObject(e.id);
                // A failing part is skipped so the other parts still draw.
                if (s != null && s.frameIndex != -1) s.drawFrame(g, frame, px, py, transform);
            } catch (Exception ex) {
            }
        }
    }

    // Draws the avatar at a screen position (UI panels).
    public void draw(Graphics g, int px, int py, boolean animate) {
        drawBody(g, px, py, animate ? poseFrame() : 0, 0);
    }

    // Draws in the world; g is already translated by the camera.
    public void paint(Graphics g) {
        if (hidden) return;
        int f = Scale.factor;
        int px = x * f;
        // offsetY is added after scaling, so it is in screen pixels.
        int py = y * f + offsetY;
        if (ActorRegistry.shadowImage != null) g.drawImage(ActorRegistry.shadowImage, px, py, 3);
        drawBody(g, px, py, poseFrame(), facing == LEFT ? transformMirror : 0);
        if (name != null) {
            g.setColor(team == 0 ? 0xFFFFFF : 0xFFFF00);
            // The name sits height world units above the feet, scaled like the position.
            g.drawString(name, px, py - height * f, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    // The part sprites are looked up on every paint, so new templates or sheets show at once.
    public void refreshImage() {
    }
}
