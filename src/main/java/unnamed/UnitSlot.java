package unnamed;

// One actor's line in the spot activity (BattleScreen): the line is cast from the actor's hand
// out to a float; a bite (BattleHandler 91) makes the float bob, a result (84) reels it in.
public final class UnitSlot {
    private static final int POINTS = 8;
    public Actor actor;
    // slot of another actor that has not cast yet (state != 2)
    public boolean linked;
    // bite in progress
    public boolean busy;
    // result received (84): the line is reeled in
    public boolean updated;
    // item caught (>0 shows its icon on finish), or the server command of the bite
    public int effectId;
    // line polyline, from the hand (0) to the float (pointCount - 1)
    public Point3D[] points = new Point3D[POINTS];
    public int pointCount;
    // points laid out so far; 0 = not cast yet
    public int count;
    private int frame;

    public UnitSlot() {
        for (int i = 0; i < POINTS; i++) {
            points[i] = new Point3D();
        }
    }

    /** Attaches the slot to an actor and starts casting. */
    public void bind(Actor a) {
        actor = a;
        linked = false;
        busy = false;
        updated = false;
        count = 0;
        pointCount = 0;
        setFrame(0);
    }

    public void setFrame(int f) {
        frame = f;
    }

    /** Pulls the line in. */
    public void reset() {
        busy = false;
        updated = false;
        count = 0;
        pointCount = 0;
        setFrame(0);
    }

    /** Lays the line out (casting), bobs the float (bite) or reels in (result). */
    public void update() {
        if (actor == null) {
            return;
        }
        // A waiting slot starts as soon as its actor reaches state 2. bind clears linked, so the
        // line is laid out in this same call.
        if (linked && actor.state == 2) {
            bind(actor);
        }
        if (linked) {
            return;
        }
        frame++;
        int dir = actor.facing == Actor.LEFT ? -1 : 1;
        int hx = actor.x + dir * 12;
        int hy = actor.y - 30;
        // While casting, the reach grows 6 px a frame up to 60, which takes 10 frames. Once
        // updated, it shrinks from the current frame, so setFrame(0) must come first to reel in
        // from the full 60. E.g. frame 4: casting 24, reeling 36.
        int reach = updated ? Math.max(0, 60 - frame * 6) : Math.min(60, frame * 6);
        int fx = hx + dir * reach;
        // During a bite the float drops 3 px for 3 frames out of every 6.
        int fy = actor.y + 6 + (busy && frame % 6 < 3 ? 3 : 0);
        for (int i = 0; i < POINTS; i++) {
            points[i].x = hx + (fx - hx) * i / (POINTS - 1);
            // Sag of the line: i * (7 - i) is 0 at both ends and 12 at points 3 and 4, halved to 6
            // px.
            int t = i * (POINTS - 1 - i);
            points[i].y = hy + (fy - hy) * i / (POINTS - 1) + (reach > 0 ? t / 2 : 0);
        }
        // At reach 0 the line has no points, so a just-bound or fully reeled slot draws nothing.
        count = reach > 0 ? POINTS : 0;
        pointCount = count;
    }
}
