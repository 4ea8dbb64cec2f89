package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Spot activity over the map (line/slot mode): the map keeps running underneath, each actor
// doing the activity has a UnitSlot in Battle.units; the own one is focusSlot.
public final class BattleScreen extends BaseScreen {
    private static BattleScreen instance;
    public UnitSlot focusSlot;
    // server-sent bite animation (BattleHandler 91), drawn at animX, animY
    public Image[] frames;
    public byte[] frameFlags;
    public int frameIndex;
    public int animState;
    public int animDelay;
    public int animX;
    public int animY;
    public long startTime;
    // soft keys: leaveCommand = right key (leave), actionCommand = centre key (cast/pull/collect)
    public MenuItem leaveCommand;
    public MenuItem defaultLeaveCommand;
    public MenuItem actionCommand;
    public MenuItem defaultActionCommand;
    public MenuItem collectCommand;
    // extra bot menu entry (ConnectionWatcher.checkLogin)
    public MenuItem confirmMenu;
    // 0 idle, 1 result shown, 2 leaving
    public int phase;
    private int spotX;
    private int spotY;

    /**
     * Created on first use; all callers share one instance, so the commands, phase and focusSlot
     * carry over from one spot to the next.
     */
    public static BattleScreen getInstance() {
        if (instance == null) {
            instance = new BattleScreen();
        }
        return instance;
    }

    private BattleScreen() {
        defaultLeaveCommand = new MenuItem(Strings.exitLabel, 0);
        defaultActionCommand = new MenuItem(Strings.startLabel, 1);
        collectCommand = new MenuItem(Strings.collectLabel, 2);
        leaveCommand = defaultLeaveCommand;
        actionCommand = defaultActionCommand;
    }

    /**
     * Linear search of Battle.units. Slots with no actor bound are skipped. On duplicate ids the
     * first slot wins, and null means the actor has no slot.
     */
    public static UnitSlot findSlot(int actorId) {
        for (int i = 0; i < Battle.units.size(); i++) {
            UnitSlot s = (UnitSlot) Battle.units.elementAt(i);
            if (s.actor != null && s.actor.id == actorId) {
                return s;
            }
        }
        return null;
    }

    /** Walks to the spot (x, y) and starts the activity there. */
    public void startBattle(int x, int y) {
        spotX = x;
        spotY = y;
        Actor w = GameMidlet.player;
        // Position and target are set to the same point, so there is no path to walk and the
        // player stands on the spot at once.
        w.x = w.targetX = x;
        w.y = w.targetY = y;
        EventBus.getInstance().sendPosition(x, y, w.facing, 0);
        // Soft keys and phase go back to their defaults, so the result state of a previous visit
        // does not carry over.
        leaveCommand = defaultLeaveCommand;
        actionCommand = defaultActionCommand;
        phase = 0;
        // show() runs before cast(), so the panel is rebuilt from the reset commands before the
        // request goes out.
        show();
        cast();
    }

    /** Casts the own line: the server answers 78 with the slot of the actor. */
    private void cast() {
        // The player is marked ACTIVE before the request is sent; update() binds the focus slot to
        // the player only while this state holds.
        GameMidlet.player.state = Actor.ACTIVE;
        BattleHandler.sendCast(spotX, spotY);
    }

    /** 0 idle (line out), 1 result shown, 2 leave the spot. */
    public void setPhase(int p, int arg) {
        phase = p;
        // Leaving reports the line closed (0), clears the player's state, drops the own slot from
        // Battle.units and hands over to the map screen. Other phases only rebuild the keys.
        if (p == 2) {
            BattleHandler.sendLine(0);
            GameMidlet.player.state = 0;
            if (focusSlot != null) {
                Battle.units.removeElement(focusSlot);
                focusSlot = null;
            }
            // Stops any bite animation so it does not resume on the next visit.
            animState = 0;
            Battle.getInstance().show();
        }
        refreshPanel();
    }

    /** Rebuilds the soft keys from the current set. */
    public void refreshPanel() {
        rightCommand = leaveCommand;
        centerCommand = actionCommand;
        leftCommand = confirmMenu;
    }

    /** Server command for an actor's line: 0 reel in, 1 cast again, other values restart its anim. */
    public void setCommand(int actorId, byte cmd) {
        UnitSlot s = findSlot(actorId);
        // A command for an actor without a slot is ignored.
        if (s == null) {
            return;
        }
        if (cmd == 0) {
            s.reset();
        } else if (cmd == 1 && s.actor != null) {
            s.bind(s.actor);
        } else {
            s.setFrame(0);
        }
    }

    public void show() {
        refreshPanel();
        super.show();
    }

    public void handleCommand(int id, int index) {
        switch (id) {
        case 0:
            // Right key: leave the spot.
            setPhase(2, -1);
            break;
        case 1:
            // line out: pull it in (84); none: cast again
            if (focusSlot != null && Battle.units.contains(focusSlot) && focusSlot.count > 0) {
                BattleHandler.sendLine(1);
            } else {
                cast();
            }
            break;
        case 2:
            // Collect key: the centre key returns to its default action and the screen goes back
            // to idle.
            actionCommand = defaultActionCommand;
            setPhase(0, 0);
            break;
        }
    }

    public void update() {
        Battle.getInstance().update();
        // A slot that has no actor yet gets the player on the next update, but only while the cast
        // is active.
        if (focusSlot != null && focusSlot.actor == null && GameMidlet.player.state == Actor.ACTIVE) {
            focusSlot.bind(GameMidlet.player);
        }
        for (int i = 0; i < Battle.units.size(); i++) {
            ((UnitSlot) Battle.units.elementAt(i)).update();
        }
        // The frame is elapsed ms divided by the delay; a delay of 0 falls back to 100 ms, so
        // after 350 ms frame 3 shows. Past the last frame the animation stops instead of looping.
        if (animState == 2 && frames != null && frames.length > 0) {
            long t = System.currentTimeMillis() - startTime;
            int step = animDelay > 0 ? animDelay : 100;
            frameIndex = (int) (t / step);
            if (frameIndex >= frames.length) {
                frameIndex = 0;
                animState = 0;
            }
        }
    }

    public void tick() {
        Battle.getInstance().tick();
    }

    public void paint(Graphics g) {
        Battle.getInstance().paintOverlay(g);
        Camera cam = Camera.getInstance();
        // Slot lines are in map coordinates. The camera offset is applied for them and undone
        // before super.paint draws in screen space.
        g.translate(-cam.x, -cam.y);
        g.setColor(0xE0E0E0);
        for (int i = 0; i < Battle.units.size(); i++) {
            UnitSlot s = (UnitSlot) Battle.units.elementAt(i);
            // Each slot's points form a polyline scaled by Scale.factor; a pointCount of 0 or 1
            // draws no segment.
            for (int p = 1; p < s.pointCount; p++) {
                g.drawLine(s.points[p - 1].x * Scale.factor, s.points[p - 1].y * Scale.factor,
                        s.points[p].x * Scale.factor, s.points[p].y * Scale.factor);
            }
            if (s.pointCount > 0) {
                // The last point gets a 5 px red dot centred on it (offset -2); the line colour is
                // restored for the next slot.
                Point3D f = s.points[s.pointCount - 1];
                g.setColor(0xFF2020);
                g.fillArc(f.x * Scale.factor - 2, f.y * Scale.factor - 2, 5, 5, 0, 360);
                g.setColor(0xE0E0E0);
            }
        }
        // A frame is drawn only if it exists and its flag is non-zero; with no flags array every
        // loaded frame is drawn. It is anchored bottom-centre at animX, animY.
        if (animState == 2 && frames != null && frameIndex < frames.length && frames[frameIndex] != null
                && (frameFlags == null || frameFlags[frameIndex] != 0)) {
            g.drawImage(frames[frameIndex], animX * Scale.factor, animY * Scale.factor,
                    Graphics.HCENTER | Graphics.BOTTOM);
        }
        g.translate(cam.x, cam.y);
        super.paint(g);
    }
}
