package unnamed;

import a.GameMidlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// The map screen: actors walking and talking on the current map, effects thrown between them,
// NPC choices, invitations, buffs and the player's action labels. One instance.
public final class Battle extends BaseScreen {
    private static Battle instance;

    // EventBus command posted with the cell chosen on the stage picker (LevelScreen)
    public static final int BATTLE_EVENT = 60;
    // spot activity slots on this map (BattleScreen)
    public static Vector units = new Vector();
    // player's actions (Label: scrollOffset = id, text, position = icon, status), titles, buffs
    public static Vector labels = new Vector();
    public static Vector titles = new Vector();
    public static Vector buffs = new Vector();
    // timed statuses of the player (SpriteData from S->C -84)
    public static Vector statuses = new Vector();
    public static boolean hasExtraValue;
    // fourth currency shown (BattlePanel, ItemDetailEntry)
    public static boolean showsMoney;
    // Dispatcher task to cancel when the MapView picture arrives
    public static int pendingId = -1;
    // selected other actor
    public static Actor target;
    public static Actor selectedActor;
    // owner of the list being browsed
    public static Owner listOwner = new Owner();
    // option ids of the last NPC choice and the NPC that asked
    public static short[] choices = new short[0];
    private static int choiceNpc = -1;
    // current map id and zone
    public static int mapId = -1;
    public static byte zoneId;
    // guide topic shown on arrival (MovingPlatform)
    public static int currentTopic;
    // device-info name (op -17), first byte of op -95, token strings of the session probe
    public static String name = "";
    public static byte opcode;
    public static String token = "";
    public static String suffix = "";
    // label font of the stat rows
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    // map background, the two counters of S->C 93, flags of the map (MapMarker)
    private static Image background;
    private static Vector markers;
    private static int counterA;
    private static int counterB;
    // chat bubbles {Actor, String, Long until}, flying effects {Sprite, int[] {x0,y0,x1,y1}, Long start}
    private static Vector bubbles = new Vector();
    private static Vector effects = new Vector();
    private static Hashtable actorStats = new Hashtable();
    private static long lastSecond;
    private static int walkTicks;
    // the vehicle that brings the player to a newly entered map
    private static MovingPlatform platform = new MovingPlatform();
    private static boolean arriving;
    // where the leaving vehicle goes (-1 none)
    private static int travelMap = -1;
    private static int travelZone;

    public boolean ready;
    // screen the map editor returns to
    public BaseScreen turnScreen;
    private ActorRegistry view;

    /** Owner of a browsed list (house, shop). */
    public static final class Owner {
        public String name = "";
        public int turn;
    }

    public static Battle getInstance() {
        if (instance == null) {
            instance = new Battle();
        }
        return instance;
    }

    private Battle() {
        turnScreen = this;
        leftCommand = new MenuItem(Strings.menu, 1);
        centerCommand = new MenuItem(Strings.SELECT_LABEL, 2);
        rightCommand = new MenuItem(Strings.itemsTab, 3);
    }

    private ActorRegistry map() {
        if (view == null) {
            view = GameCanvas.map != null ? GameCanvas.map : new ActorRegistry();
        }
        return view;
    }

    // ---- actors ----

    /** A player joins the map. */
    public static void addUnit(Actor a) {
        Actor old = ActorRegistry.findActor(a.id);
        // An earlier entry with the same id is replaced, except the own player, whose object stays
        // and only takes the server's position.
        if (old != null && old != GameMidlet.player) {
            ActorRegistry.actors.removeElement(old);
            ActorRegistry.objects.removeElement(old);
        }
        if (old != GameMidlet.player) {
            ActorRegistry.actors.addElement(a);
            ActorRegistry.objects.addElement(a);
        } else {
            // own entry: the server places the player
            old.x = old.targetX = a.x;
            old.y = old.targetY = a.y;
        }
    }

    public static void removeUnit(int id) {
        Actor a = ActorRegistry.findActor(id);
        if (a != null && a == GameMidlet.player) {
            // Leaving concerns the own player, so the whole registry is dropped rather than one
            // entry.
            ActorRegistry.clear();   // the player left the map (-1 8): no map until the next one is entered
            return;
        }
        if (a != null && a != GameMidlet.player) {
            ActorRegistry.actors.removeElement(a);
            ActorRegistry.objects.removeElement(a);
            UnitSlot s = BattleScreen.findSlot(id);
            if (s != null) {
                units.removeElement(s);
            }
            // Removing the selected actor clears all three target references together.
            if (target == a) {
                target = selectedActor = ActorRegistry.target = null;
            }
        }
    }

    public static void setUnitState(int id, byte st) {
        Actor a = ActorRegistry.findActor(id);
        if (a != null) {
            a.state = st;
        }
    }

    public static void onActorMove(int id, short x, short y, byte dir, short extra) {
        Actor a = ActorRegistry.findActor(id);
        // Moves for unknown actors or the own player are ignored; the player moves only by local
        // input.
        if (a == null || a == GameMidlet.player) {
            return;
        }
        a.facing = dir;
        if (extra > 0) {
            a.speed = extra;
        }
        a.moveTo(x, y);
    }

    /** Chat bubble over the speaker for a few seconds. */
    public static void onChat(int id, String text) {
        Actor a = ActorRegistry.findActor(id);
        if (a == null || text == null) {
            return;
        }
        // Only one bubble per actor: an older one is removed first.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            if (((Object[]) bubbles.elementAt(i))[0] == a) {
                bubbles.removeElementAt(i);
            }
        }
        // A bubble lasts 4 s plus 100 ms per character, so 20 characters show for 6 s.
        bubbles.addElement(new Object[] {a, text, new Long(System.currentTimeMillis() + 4000 + text.length() * 100)});
    }

    public static void updateActorStats(int id, Vector stats) {
        actorStats.put(new Integer(id), stats);
    }

    public static void updateActorRank(int id, short rank) {
        Actor a = ActorRegistry.findActor(id);
        if (a != null) {
            a.rank = rank;
        }
    }

    public static void updateActorHp(int id, byte hpPercent) {
        Actor a = ActorRegistry.findActor(id);
        if (a != null) {
            a.hpPercent = hpPercent;
        }
    }

    /** Title id -> the title's text (Battle.titles, position = id) as the actor's tag. */
    public static void updateActorTitle(int id, short title) {
        Actor a = ActorRegistry.findActor(id);
        if (a == null) {
            return;
        }
        // With no matching title the tags are empty. If several titles share the id, the last one
        // wins.
        a.tags = new String[0];
        for (int i = 0; i < titles.size(); i++) {
            Label l = (Label) titles.elementAt(i);
            if (l.position == title) {
                a.tags = new String[] {l.text};
            }
        }
    }

    /** Refreshes the player list of the map (S->C -99). */
    public void setPlayers(byte mode, Vector actors, Vector trapList, Vector markerList) {
        // Every actor except the own player is dropped before the new list is added.
        for (int i = ActorRegistry.actors.size() - 1; i >= 0; i--) {
            Object o = ActorRegistry.actors.elementAt(i);
            if (o != GameMidlet.player) {
                ActorRegistry.actors.removeElementAt(i);
                ActorRegistry.objects.removeElement(o);
            }
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a instanceof Npc) {
                // NPCs carry no player id
                ActorRegistry.actors.addElement(a);
                ActorRegistry.objects.addElement(a);
            } else {
                // Players go through addUnit so duplicate ids replace each other and the own
                // player keeps its object.
                addUnit(a);
            }
        }
        if (trapList != null) {
            placeProps(trapList);
            markers = markerList;
        }
    }

    /** Props and traps of the map (Entity: x = template id, items = the cells it stands on). */
    private static void placeProps(Vector props) {
        // Only the objects placePropsItems made earlier (useItemTable) are removed, so repeated
        // calls do not stack props.
        for (int i = ActorRegistry.objects.size() - 1; i >= 0; i--) {
            Object o = ActorRegistry.objects.elementAt(i);
            if (o instanceof ItemObject && ((ItemObject) o).useItemTable) {
                ActorRegistry.objects.removeElementAt(i);
            }
        }
        ActorRegistry.entities = props;
        for (int i = 0; i < props.size(); i++) {
            Entity e = (Entity) props.elementAt(i);
            for (int j = 0; e.items != null && j < e.items.size(); j++) {
                Point3D p = (Point3D) e.items.elementAt(j);
                // One object per occupied cell, at cell × tileSize pixels, using the template id
                // as both ids.
                ItemObject o = new ItemObject(0, p.x * ActorRegistry.tileSize, p.y * ActorRegistry.tileSize, e.x, e.x);
                o.useItemTable = true;
                ActorRegistry.objects.addElement(o);
            }
        }
    }

    // ---- map ----

    /** Map geometry (S->C -93): w x h cells, tile set, background picture. */
    public static void loadMap(byte[] tiles, byte w, byte h, byte tileSet, Image bg, short[] ids, Vector trapList,
            Vector markerList) {
        short[] cells = new short[tiles.length];
        for (int i = 0; i < tiles.length; i++) {
            // Tile bytes are read unsigned, as 0..255.
            cells[i] = (short) (tiles[i] & 0xFF);
        }
        ActorRegistry.width = w & 0xFF;
        ActorRegistry.load(cells, mapId + 1, true);
        ActorRegistry.mapWidth = w & 0xFF;
        ActorRegistry.mapHeight = h & 0xFF;
        background = bg;
        if (trapList != null) {
            placeProps(trapList);
            markers = markerList;
        }
        Camera.getInstance().update(mapId + 1);
        // The arrival vehicle runs only once per map change, and only when a player exists.
        if (arriving && GameMidlet.player != null) {
            // travel: the vehicle slides in and drops the player where the server placed him
            arriving = false;
            Point3D p = new Point3D();
            p.x = GameMidlet.player.x;
            p.y = GameMidlet.player.y;
            MovingPlatform.camera = p;
            platform.activate((byte) 1);
        }
    }

    /** Enters map `type`, zone `mode` (S->C 50) with its players. */
    public void enterMap(byte type, byte mode, short timer, short time, Vector actors, Vector trapList,
            Vector markerList) {
        // Farm entry returns before mapId changes; the farm reply sets the map.
        if (type == 24 && GameMidlet.player != null) {
            // the farm map: the farm screen lays it out from the player's farm (its reply sets the map)
            FarmScreen.getInstance().setRefresh(GameMidlet.player.id, true);
            return;
        }
        // arriving is computed before mapId is overwritten, so it means a change of map.
        arriving = mapId != type && type != 21;   // the house map shows the room instead
        mapId = currentTopic = type;
        zoneId = mode;
        ActorRegistry.mapId = type;
        ActorRegistry.mode = type;
        units.removeAllElements();
        bubbles.removeAllElements();
        effects.removeAllElements();
        target = selectedActor = ActorRegistry.target = null;
        counterA = timer;
        counterB = time;
        // The registry is emptied and the player added back before setPlayers, which keeps the
        // player's object.
        ActorRegistry.actors.removeAllElements();
        ActorRegistry.objects.removeAllElements();
        if (GameMidlet.player != null) {
            ActorRegistry.actors.addElement(GameMidlet.player);
            ActorRegistry.objects.addElement(GameMidlet.player);
            listOwner.name = GameMidlet.player.name;
            Camera.getInstance().focus = GameMidlet.player;
        }
        setPlayers(mode, actors, trapList, markerList);
        Camera.getInstance().update(type + 1);
        Camera.getInstance().snapToTarget();
        // the house map keeps its editor handler and the farm its own
        MessageHandler fallback = PacketHandler.getInstance().fallbackHandler;
        // The map handler is registered unless this is the house map or FallbackHandlers.instance
        // is already the fallback.
        if (type != 21 && (fallback == null || fallback != FallbackHandlers.instance)) {
            BattleHandler.register();
        }
        show();
    }

    /** Travel: the vehicle comes, takes the player away (it sends -1 8), and once it is gone the move is sent. */
    public static void travel(int map, int zone) {
        Actor w = GameMidlet.player;
        // Without a running vehicle-free map screen, a player and a map, the move is sent at once
        // instead of travelling.
        if (MovingPlatform.active || w == null || ActorRegistry.mapId < 0 || GameCanvas.currentScreen != instance) {
            GameFlow.sendMove(map, zone);
            return;
        }
        // The move is stored and sent by update() once the vehicle is no longer active.
        travelMap = map;
        travelZone = zone;
        Point3D p = new Point3D();
        p.x = w.x;
        p.y = w.y;
        MovingPlatform.camera = p;
        platform.activate((byte) -1);
    }

    /** Drops everybody else from the map (map editor). */
    public void clear() {
        for (int i = ActorRegistry.actors.size() - 1; i >= 0; i--) {
            Object o = ActorRegistry.actors.elementAt(i);
            if (o != GameMidlet.player) {
                ActorRegistry.actors.removeElementAt(i);
                ActorRegistry.objects.removeElement(o);
            }
        }
        units.removeAllElements();
        bubbles.removeAllElements();
    }

    /** Clears the event/activity state (event end, logout). */
    public static void reset() {
        units.removeAllElements();
        effects.removeAllElements();
        bubbles.removeAllElements();
        statuses.removeAllElements();
        choices = new short[0];
        target = selectedActor = ActorRegistry.target = null;
        counterA = counterB = 0;
        hasExtraValue = false;
    }

    /** Redraws after a data download: actors reload their images. */
    public static void refresh() {
        for (int i = 0; i < ActorRegistry.actors.size(); i++) {
            ((Actor) ActorRegistry.actors.elementAt(i)).refreshImage();
        }
        getInstance().dirty = true;
    }

    // ---- effects ----

    /** kind 0: thrown from actor a to actor b; kind 1: at point (a, b). */
    public void showEffect(int kind, int a, int b, int defId, int extra) {
        int[] path;
        if (kind == 0) {
            Actor from = ActorRegistry.findActor(a);
            Actor to = ActorRegistry.findActor(b);
            if (from == null || to == null) {
                return;
            }
            // The path runs 30 units above each actor's feet. Kind 1 stays at one point.
            path = new int[] {from.x, from.y - 30, to.x, to.y - 30};
        } else {
            path = new int[] {a, b, a, b};
        }
        Sprite s = GameDataStore.getObject((short) defId);
        if (s != null) {
            effects.addElement(new Object[] {s, path, new Long(System.currentTimeMillis())});
        }
    }

    /** Effect on the own player: kind 0 changes the first currency, others show the value. */
    public static void applyEffect(byte kind, int value) {
        Actor w = GameMidlet.player;
        if (kind == 0) {
            w.setMoney(w.getMoney() + value);
        }
        // Positive values get a "+"; negative ones already carry "-".
        GameCanvas.showText((value > 0 ? "+" : "") + value, w.x, w.y - 60, 1, -1);
    }

    public void updateValues(int a, int b) {
        counterA = a;
        counterB = b;
    }

    public static void onCombatUpdate(byte kind, int targetId, short effectId, int sourceId, short damage, short hp) {
        getInstance().showEffect(0, sourceId, targetId, effectId, kind);
        Actor t = ActorRegistry.findActor(targetId);
        if (t != null) {
            if (damage != 0) {
                GameCanvas.showDamage(-damage, t.x, t.y - 40, 0);
            }
            // hp is a percentage; values outside 0..100 leave hpPercent unchanged.
            if (hp >= 0 && hp <= 100) {
                t.hpPercent = (byte) hp;
            }
        }
    }

    public static void onCombatEnd(int winnerId, int loserId) {
        effects.removeAllElements();
        Actor w = ActorRegistry.findActor(winnerId);
        if (w != null) {
            GameCanvas.showText(w.name, w.x, w.y - 60, 1, -1);
        }
    }

    /** Timed status on the player (S->C -84); replaces one with the same id. */
    public static void addStatus(SpriteData s) {
        for (int i = statuses.size() - 1; i >= 0; i--) {
            // A status with the same id is replaced, not duplicated.
            if (((SpriteData) statuses.elementAt(i)).id == s.id) {
                statuses.removeElementAt(i);
            }
        }
        statuses.addElement(s);
    }

    public void setLabels(Vector v) {
        labels = v;
        BattleScreen2.getInstance().refresh();
    }

    // ---- dialogs ----

    /** NPC menu: one entry per option; the pick goes back with choose(id). */
    public void showChoice(byte kind, short type, String msg, short[] ids, int npcId, String[] texts) {
        if (ids == null) {
            return;
        }
        choices = ids;
        choiceNpc = npcId;
        Vector items = new Vector();
        for (int i = 0; i < ids.length; i++) {
            // Without texts, each option is labelled with the object name for its id.
            String label = texts != null ? texts[i] : GameDataStore.getObjectName(GameDataStore.getObject(ids[i]));
            // The action gets the option's index in choices, not its id.
            items.addElement(new MenuItem(label, new SelectChoiceAction(this, i)));
        }
        GameCanvas.showMenu(msg, items);
    }

    public static void choose(short id) {
        // Posts the chosen option with the asking NPC's id, or -1 if no choice was shown.
        EventBus.getInstance().post(choiceNpc, id);
        GameCanvas.closeMenu();
    }

    /** Question with answers; the index of the answer is posted with the question id. */
    public void showQuestion(final int id, byte kind, String question, String[] answers) {
        Vector items = new Vector();
        for (int i = 0; i < answers.length; i++) {
            final int answer = i;
            items.addElement(new MenuItem(answers[i], new Action() {
                public void execute() {
                    EventBus.getInstance().post(id, answer);
                    GameCanvas.closeMenu();
                }
            }));
        }
        GameCanvas.showMenu(question, items);
    }

    /** Invitation from another player; accepting answers -53 [1] (ToggleSoundAction 0). */
    public void showInvite(Actor from, String emo) {
        GameCanvas.showConfirm(from.name + " " + emo, new ToggleSoundAction((byte) 0));
    }

    public static void onInviteReply(boolean ok, String text) {
        GameCanvas.showMessage(text);
    }

    /** Inventory list (S->C -47). */
    public void setItems(Vector items) {
        GameMidlet.player.items = items;
        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
            DialogManager.getInstance().refresh();
        }
    }

    public static void showItemReward(short itemId, int xp) {
        Actor w = GameMidlet.player;
        if (itemId != -1) {
            GameCanvas.showText(GameDataStore.getObjectName(GameDataStore.getObject(itemId)), w.x, w.y - 60, 1, -1);
        }
        if (xp != 0) {
            GameCanvas.showText("+" + xp, w.x, w.y - 80, 1, 10);
        }
    }

    public static void onTrade(short itemId, String text, int c1, int c2, int c3) {
        GameMidlet.player.setCurrencies(c1, c2, c3);
        GameCanvas.showMessage(text);
    }

    /** Player card: avatar and pet, stats, and the pet's respawn bar. */
    public void showActorInfo(int id, FrameData stats, Actor pet, String petText, short imgId, byte bonus, byte pct,
            String respawnText, short respawnTimer, String respawnData) {
        Actor a = ActorRegistry.findActor(id);
        if (a == null) {
            a = GameMidlet.player;
        }
        MobFollower follower = null;
        if (pet != null) {
            try {
                // If the follower cannot be built, it stays null.
                follower = new MobFollower(pet);
            } catch (RuntimeException e) {
                // pet sprite not loaded yet: the card shows the player alone
            }
        }
        Vector panels = new Vector();
        panels.addElement(new BattlePanel(a, follower, new Label(petText, 0)));
        panels.addElement(new StatRowsPanel(stats));
        if (pet != null) {
            panels.addElement(new DualBarPanel(respawnText, petText, a, pet, imgId, bonus, pct,
                    respawnData == null ? "" : respawnData));
        }
        // Tabs match panels: two without a pet, three with one.
        String[] tabs = new String[panels.size()];
        tabs[0] = a.name;
        tabs[1] = Strings.infoLabel;
        if (pet != null) {
            tabs[2] = pet.name;
        }
        DialogManager.getInstance().setContent(tabs, new Vector[tabs.length], panels);
        DialogManager.getInstance().open();
    }

    // ---- items ----

    public static void selectTarget(Sprite s) {
        selected = s;
    }

    public static void clearSelection() {
        selected = null;
    }

    private static Sprite selected;

    /** Item action: thrown at the target if one is selected, else used. */
    public static void selectItem(Sprite item) {
        if (item == null) {
            return;
        }
        // A selected target receives the item; otherwise the item is used on the player.
        if (target != null) {
            EventBus.getInstance().useItemOn(target.id, item.frameIndex, 1);
        } else {
            useItem(item.frameIndex);
        }
    }

    public static void useItem(short frameIndex) {
        PacketWriter.getInstance().sendShortAndByte(frameIndex, 1);
    }

    /** Footer line of the info pane: the player's money. */
    public static String buildSummary() {
        Actor w = GameMidlet.player;
        return w == null ? "" : Strings.pickLabel + GameCanvas.formatNumber(w.getMoney()) + Strings.currencyText();
    }

    // ---- forms ----

    // the form's error shows as a message box: nothing stays to clear
    public static void clearErrors() {
    }

    /** Every field filled in; otherwise the form shows the error. */
    public static boolean validate(TextInputField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].text == null || fields[i].text.length() == 0) {
                GameCanvas.showMessage(Strings.fillFieldsMessage);
                return false;
            }
        }
        return true;
    }

    /** After the session ended: back to the login screen. */
    public static void start() {
        reset();
        LoginScreen.getInstance().show();
    }

    public static void saveState() {
        LoginScreen.getInstance().saveState();
    }

    /** Label and value on one row. */
    public static void drawLabel(Graphics g, String label, int x, int y, int value) {
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.drawString(label, x, y, Graphics.LEFT | Graphics.TOP);
        g.drawString(String.valueOf(value), x + font.stringWidth(label) + 4, y, Graphics.LEFT | Graphics.TOP);
    }

    // ---- screen ----

    public void handleCommand(int id, int index) {
        if (id == 1) {
            BattleScreen2.getInstance().refresh();
            BattleScreen2.getInstance().show();
        } else if (id == 3) {
            DialogManager.getInstance().showItems();
        } else if (id == 2) {
            pickNearest();
            // pickNearest runs first, so the action always follows the actor now nearest.
            if (target instanceof Npc) {
                // talk to the NPC: the server answers with its menu
                PacketWriter.getInstance().sendShortCode(((Npc) target).templateId);
            } else if (target != null) {
                // a player: offer to add them as a friend
                GameCanvas.showConfirm(target.name + ": " + Strings.addFriendPrompt, new OpenEntryAction(target));
            } else if (target == null && mapId >= 13 && mapId <= 16) {
                // nobody near on the activity maps: start the spot activity where the player stands
                BattleScreen.getInstance().startBattle(GameMidlet.player.x, GameMidlet.player.y);
            }
        }
    }

    /** Selects the other actor nearest to the player. */
    private static void pickNearest() {
        Actor w = GameMidlet.player;
        Actor best = null;
        // Only actors within 60 units are considered. Squared distances avoid a square root, and
        // with none in range the target is cleared.
        int bestD = 60 * 60;
        for (int i = 0; i < ActorRegistry.actors.size(); i++) {
            Actor a = (Actor) ActorRegistry.actors.elementAt(i);
            int d = (a.x - w.x) * (a.x - w.x) + (a.y - w.y) * (a.y - w.y);
            // A strict < keeps the earlier actor when distances tie.
            if (a != w && d < bestD) {
                best = a;
                bestD = d;
            }
        }
        target = selectedActor = ActorRegistry.target = best;
    }

    /** Arrow keys walk; the new spot is sent while walking. */
    public void handleInput() {
        Actor w = GameMidlet.player;
        if (GameCanvas.isKeyPressed(11)) {
            // '#': the chat screen (public line and private tabs)
            AchievementService.getInstance().show();
            return;
        }
        if (w != null && !w.inputLocked) {
            boolean[] held = GameCanvas.keysHeld;
            // Keys 4/6 and 2/8 give the direction; a held opposite pair favours left or up.
            int dx = held[4] ? -1 : held[6] ? 1 : 0;
            int dy = held[2] ? -1 : held[8] ? 1 : 0;
            if (dx != 0 || dy != 0) {
                int step = 4;
                int nx = w.x + dx * step;
                int ny = w.y + dy * step;
                // A step is taken only onto an existing tile, or freely while no map width is
                // loaded. Facing and the send counter still update when blocked.
                if (ActorRegistry.tileAt(nx, ny) != -1 || ActorRegistry.width == 0) {
                    w.x = w.targetX = nx;
                    w.y = w.targetY = ny;
                }
                if (dx != 0) {
                    // Facing changes only on horizontal movement.
                    w.facing = dx < 0 ? Actor.LEFT : 0;
                }
                // While walking, the position is sent every fifth tick, plus once on stopping.
                // Twelve ticks send at 5, at 10 and on release.
                if (++walkTicks % 5 == 0) {
                    EventBus.getInstance().sendPosition(w.x, w.y, w.facing, 0);
                }
            } else if (walkTicks != 0) {
                // Resetting the count keeps a later idle frame from sending again.
                walkTicks = 0;
                EventBus.getInstance().sendPosition(w.x, w.y, w.facing, 0);
            }
        }
        super.handleInput();
    }

    public void update() {
        map().update();
        map().updateInput();
        if (MovingPlatform.active) {
            platform.update();
        } else if (travelMap >= 0) {
            GameFlow.sendMove(travelMap, travelZone);
            travelMap = -1;
        }
        long now = System.currentTimeMillis();
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            if (((Long) ((Object[]) bubbles.elementAt(i))[2]).longValue() < now) {
                bubbles.removeElementAt(i);
            }
        }
        for (int i = effects.size() - 1; i >= 0; i--) {
            // Effects expire after 800 ms, the same span paintOverlay interpolates over.
            if (now - ((Long) ((Object[]) effects.elementAt(i))[2]).longValue() > 800) {
                effects.removeElementAt(i);
            }
        }
        // Statuses count down once per second. lastSecond starts at 0, so the first update ticks
        // immediately.
        if (now - lastSecond >= 1000) {
            lastSecond = now;
            for (int i = statuses.size() - 1; i >= 0; i--) {
                SpriteData s = (SpriteData) statuses.elementAt(i);
                // A status is removed when its remaining count reaches 0.
                if (--s.remaining <= 0) {
                    statuses.removeElementAt(i);
                }
            }
        }
    }

    /** Map, actors, effects and bubbles without soft keys. */
    public void paintOverlay(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Camera cam = Camera.getInstance();
        if (background != null) {
            // Copies are tiled from one image width left of the wrapped camera offset so the left
            // edge is covered. With width 100 and cam.x 250, copies start at -150, -50, 50 and so
            // on.
            for (int x = -(cam.x % background.getWidth()) - background.getWidth(); x < GameCanvas.screenWidth; x += background.getWidth()) {
                g.drawImage(background, x, 0, Graphics.LEFT | Graphics.TOP);
            }
        } else {
            map().paintTiles(g);
        }
        map().paintObjects(g);
        ActorRegistry.paintEffects(g);
        // Effects, bubbles, markers, the vehicle and the target box are drawn in map coordinates.
        // The translation is undone before the screen-fixed texts.
        g.translate(-cam.x, -cam.y);
        long now = System.currentTimeMillis();
        for (int i = 0; i < effects.size(); i++) {
            Object[] e = (Object[]) effects.elementAt(i);
            int[] p = (int[]) e[1];
            // Flight progress is capped at 800 ms. From x 100 to 300, t = 400 puts the sprite at
            // 200.
            int t = (int) Math.min(800, now - ((Long) e[2]).longValue());
            ((Sprite) e[0]).draw(g, (p[0] + (p[2] - p[0]) * t / 800) * Scale.factor,
                    (p[1] + (p[3] - p[1]) * t / 800) * Scale.factor, Graphics.HCENTER | Graphics.VCENTER);
        }
        Font f = Font.getDefaultFont();
        g.setFont(f);
        for (int i = 0; i < bubbles.size(); i++) {
            Object[] b = (Object[]) bubbles.elementAt(i);
            Actor a = (Actor) b[0];
            String s = (String) b[1];
            int w = f.stringWidth(s) + 6;
            int x = a.x * Scale.factor - w / 2;
            // The bubble sits above the actor's head, one font height plus 8 higher.
            int y = (a.y - a.height) * Scale.factor - f.getHeight() - 8;
            g.setColor(0xFFFFFF);
            g.fillRoundRect(x, y, w, f.getHeight() + 4, 6, 6);
            g.setColor(0);
            g.drawString(s, x + 3, y + 2, Graphics.LEFT | Graphics.TOP);
        }
        for (int i = 0; markers != null && i < markers.size(); i++) {
            MapMarker m = (MapMarker) markers.elementAt(i);
            if (m.visible) {
                // A marker points from the centre of its cell's top edge.
                int mx = (m.x * ActorRegistry.tileSize + ActorRegistry.tileSize / 2) * Scale.factor;
                int my = m.y * ActorRegistry.tileSize * Scale.factor;
                g.setColor(0xFF4040);
                g.fillTriangle(mx, my, mx + 8, my + 4, mx, my + 8);
            }
        }
        if (MovingPlatform.active) {
            platform.paint(g);
        }
        if (target != null) {
            g.setColor(0xFFFF00);
            g.drawRect(target.x * Scale.factor - 12, (target.y - target.height) * Scale.factor, 24, target.height * Scale.factor);
        }
        g.translate(cam.x, cam.y);
        Effect.paintAll(g);
        // Counters are shown only while either is non-zero.
        if (counterA != 0 || counterB != 0) {
            g.setColor(0xFFFFFF);
            g.drawString(counterA + " / " + counterB, GameCanvas.screenWidth - 4, 4, Graphics.RIGHT | Graphics.TOP);
        }
        for (int i = 0; i < statuses.size(); i++) {
            SpriteData s = (SpriteData) statuses.elementAt(i);
            g.setColor(0xFFFFFF);
            g.drawString(String.valueOf(s.remaining), 4 + i * 24, 4, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void paint(Graphics g) {
        paintOverlay(g);
        super.paint(g);
    }
}
