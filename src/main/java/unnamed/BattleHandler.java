/*
 * Dispatches incoming server packets by type code to the battle views: unit adds, removals, states
 * and moves go to Battle; casts, bites, results and leaves update UnitSlot entries in Battle.units
 * and the BattleScreen phase; lobby and room-editor codes are forwarded to other handlers.
 * register creates one shared instance and installs it as the PacketHandler fallback, and sendCast
 * and sendLine reuse that instance to write outgoing spot requests. Each case reads its fields
 * from the packet's data stream in a fixed order that must match the server's layout, and any
 * exception drops the rest of the packet silently. readEntity builds an Actor from that stream for
 * unit-add packets.
 */
package unnamed;

import a.GameMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Battle message handler. Processes server messages for the battle: unit
 * updates, effects, unit slots and the battle screen's turn state.
 */
public final class BattleHandler extends BaseHandler implements MessageHandler {

    /**
     * Computed once at class load through prepareKey and decodeString; its only use here is the
     * concatenation in the attack branch.
     */
    private static final String tag = decodeString(prepareKey(""));

    /**
     * Shared by register, sendCast and sendLine, each of which creates it lazily, so at most one
     * instance is made through these paths.
     */
    public static BattleHandler instance;

    /** Installs this handler on the packet handler. */
    public static void register() {
        // Lazy creation lets register run after sendCast or sendLine has already made the
        // instance, reusing that object instead of replacing it.
        if (instance == null) {
            instance = new BattleHandler();
        }
        // Reassigned on every call, so the fallback is reset to this handler even if another
        // handler took the slot in between.
        PacketHandler.getInstance().fallbackHandler = instance;
    }

    /* (non-Javadoc)
     * @see MessageHandler#handleMessage(DataPacket)
     */
    public final void handleMessage(DataPacket packet) {
        Image iconImg;
        try {
            // Type codes are compared as signed values, so the negative cases (-69, -68, -65 and
            // others) are distinct packet kinds.
            switch (packet.type) {
            case 51:
                // The returned instance is discarded; addUnit, removeUnit and setUnitState are
                // called statically right after.
                Battle.getInstance();
                // readEntity consumes every remaining unit field from the stream, in the order
                // documented on that method.
                Battle.addUnit(readEntity(packet));
                return;
            case 53:
                // Type 53 carries only the int id of the unit to drop.
                int removedId = packet.getDataIn().readInt();
                Battle.getInstance();
                Battle.removeUnit(removedId);
                return;
            case 57:
                // Type 57 layout: int unit id followed by one state byte.
                int stateUnitId = packet.getDataIn().readInt();
                byte unitState = packet.getDataIn().readByte();
                Battle.getInstance();
                Battle.setUnitState(stateUnitId, unitState);
                return;
            case 54:
                PacketHandler.readActorMove(packet);
                return;
            case 6:
            case 7:
                // a room or table list (NPC menu): the lobby takes over the packets
                ServerPacketHandler.installHandler();
                ServerPacketHandler.instance.handleMessage(packet);
                return;
            case 55:
                PacketHandler.readChat(packet);
                return;
            case -69:
                // Type -69 carries no fields read here; it only opens the login form.
                GameCanvas.showForm(Strings.loginTitle, new LoginRequest());
                return;
            case 59:
                // Type 59 layout: int x, int y, short definition id, then either a UTF text (id
                // -1) or a short range (any other id); for example id 5 reads a range r and calls
                // showEffect(1, x, y, 5, r).
                int tX = packet.getDataIn().readInt();
                int tY = packet.getDataIn().readInt();
                int tDefId = packet.getDataIn().readShort();
                String tName = "";
                int tRange = 0;
                // Every field is read before any action, so the stream is fully consumed whichever
                // branch follows.
                if (tDefId == -1) {
                    tName = packet.getDataIn().readUTF();
                } else {
                    tRange = packet.getDataIn().readShort();
                }
                Battle battle = Battle.getInstance();
                // An id of -1 turns the packet into a plain message; no effect is shown.
                if (tDefId == -1) {
                    GameCanvas.showMessage(tName);
                    return;
                }
                battle.showEffect(1, tX, tY, tDefId, tRange);
                return;
            case 58:
                // Type 58 layout: int source id, int target id, short definition id, a UTF text
                // only when that id is -1, then int speed, one byte, int caster id, int target x
                // and int target y.
                int attFrom = packet.getDataIn().readInt();
                int attToId = packet.getDataIn().readInt();
                int attDefId = packet.getDataIn().readShort();
                String attName = "";
                int attEffId = 0;
                if (attDefId == -1) {
                    attName = packet.getDataIn().readUTF();
                }
                // These trailing fields are read even when the id is -1, because the message is
                // shown only after the whole packet is consumed.
                int attSpeed = packet.getDataIn().readInt();
                // The byte is read and discarded only to keep the stream aligned with the next
                // field.
                packet.getDataIn().readByte();
                int attCasterId = packet.getDataIn().readInt();
                int attTargetX = packet.getDataIn().readInt();
                int attTargetY = packet.getDataIn().readInt();
                Battle mapScreen = Battle.getInstance();
                if (attDefId == -1) {
                    GameCanvas.showMessage(attName);
                    return;
                }
                // When the local player is the source, the player is moved using the caster id and
                // target point from the packet.
                if (attFrom == GameMidlet.player.id) {
                    // debug text is built but not used
                    tag.concat(String.valueOf(attSpeed));
                    GameMidlet.player.moveTo(attCasterId, attTargetX, attTargetY);
                }
                // attEffId is never set from the packet in this branch, so showEffect always
                // receives 0 as its last argument here.
                mapScreen.showEffect(0, attFrom, attToId, attDefId, attEffId);
                return;
            case -68:
                // Java evaluates arguments left to right, so the byte is read before the int,
                // matching the packet layout.
                Battle.applyEffect(packet.getDataIn().readByte(), packet.getDataIn().readInt());
                return;
            case 60:
                // Type 60: a signed length byte (0 to 127 cells usable) then one byte per cell; a
                // negative length makes the array creation throw, and the outer catch drops the
                // packet.
                int mapSize = packet.getDataIn().readByte();
                int[] mapData = new int[mapSize];
                for (int i = 0; i < mapSize; i++) {
                    mapData[i] = packet.getDataIn().readByte();
                }
                Battle scene = Battle.getInstance();
                LevelScreen levelScreen = LevelScreen.getInstance();
                levelScreen.cells = mapData;
                // The view is centred on the grid: for example, with cellSize 16, columns 10 and
                // centerX 120, x = 120 - (160 + 10) / 2 + 4 = 39; the visible height loses 30
                // pixels when inputMode is 0.
                GameCanvas.view.setup(GameCanvas.centerX - (levelScreen.cellSize * levelScreen.columns + 10) / 2 + 4,
                        GameCanvas.centerY - levelScreen.cellSize * levelScreen.rows / 2, levelScreen.cellSize, levelScreen.cellSize,
                        levelScreen.columns * levelScreen.cellSize, levelScreen.cells.length / levelScreen.columns * levelScreen.cellSize,
                        levelScreen.cellSize * levelScreen.columns,
                        levelScreen.cellSize * levelScreen.rows - (GameCanvas.inputMode == 0 ? 30 : 0), mapData.length);
                // The scene is attached only after the view has been sized to the new cell data.
                LevelScreen.getInstance().setScene(scene);
                GameCanvas.refresh();
                return;
            case 78:
            case 82:
                // Types 78 and 82 carry one actor id; unknown actors are ignored entirely.
                int slotActorId = packet.getDataIn().readInt();
                BattleScreen slotScreen = BattleScreen.getInstance();
                Actor slotActor = ActorRegistry.findActor(slotActorId);
                if (slotActor != null) {
                    // The slot findSlot returns for this actor is removed before a new one is
                    // added, so a repeated packet replaces that slot.
                    UnitSlot oldSlot = BattleScreen.findSlot(slotActor.id);
                    if (oldSlot != null) {
                        Battle.units.removeElement(oldSlot);
                    }
                    UnitSlot newSlot = new UnitSlot();
                    // The local player's new slot becomes the screen's focusSlot, which the bite
                    // and turn-end branches later rely on.
                    if (slotActor.id == GameMidlet.player.id) {
                        GameCanvas.refresh();
                        slotScreen.focusSlot = newSlot;
                    } else {
                        newSlot = new UnitSlot();
                    }
                    Battle.units.addElement(newSlot);
                    // Actors in state 2 get bind; for other states, a non-player actor is linked
                    // directly and the player's slot stays unbound.
                    if (slotActor.state != 2) {
                        if (slotActor.id != GameMidlet.player.id) {
                            newSlot.actor = slotActor;
                            newSlot.linked = true;
                        }
                        return;
                    }
                    newSlot.bind(slotActor);
                }
                return;
            case 91:
                // Type 91 layout: int unit id, short command id, short delay, byte frame count,
                // then per frame a short length and that many image bytes.
                int unitId = packet.getDataIn().readInt();
                short commandId = packet.getDataIn().readShort();
                short delay = packet.getDataIn().readShort();
                int frameCount = packet.getDataIn().readByte();
                byte[][] frameData = new byte[frameCount][];
                for (int i = 0; i < frameCount; i++) {
                    frameData[i] = new byte[packet.getDataIn().readShort()];
                    packet.getDataIn().read(frameData[i]);
                }
                BattleScreen biteScreen = BattleScreen.getInstance();
                UnitSlot biteSlot = BattleScreen.findSlot(unitId);
                // The bite is dropped when there is no slot, the slot count is 0, the actor is in
                // neither state 13 nor state 2, the slot is already busy or the id is -1.
                if (biteSlot == null || biteSlot.count == 0
                        || ((biteSlot.actor.state != 13 && biteSlot.actor.state != 2) || biteSlot.busy || unitId == -1)) {
                    return;
                }
                // With busy set, any further 91 for this slot is dropped until busy is cleared.
                biteSlot.busy = true;
                biteSlot.setFrame(0);
                biteSlot.actor.state = 2;
                biteSlot.effectId = commandId;
                // A delay of -1 suppresses the action text drawn 60 pixels above the actor.
                if (delay != -1) {
                    GameCanvas.showText(Strings.actionText, biteSlot.actor.x, biteSlot.actor.y - 60, 1, -1);
                }
                // Only the local player's bite drives the screen animation; other units stop after
                // the slot update.
                if (unitId != GameMidlet.player.id) {
                    return;
                }
                biteScreen.startTime = System.currentTimeMillis();
                biteScreen.frameIndex = 0;
                biteScreen.animState = 2;
                // Each frame's bytes are decoded into an Image, and frameFlags is sized to match
                // the frame count.
                biteScreen.frames = new Image[frameData.length];
                biteScreen.frameFlags = new byte[frameData.length];
                for (int i = 0; i < biteScreen.frames.length; i++) {
                    biteScreen.frames[i] = GameUtil.imageFromBytes(frameData[i]);
                }
                biteScreen.animDelay = delay;
                // The animation anchor is the focus slot's second-to-last point, raised 30 pixels;
                // fewer than two points makes the index negative and the catch drops the packet.
                biteScreen.animX = biteScreen.focusSlot.points[biteScreen.focusSlot.pointCount - 2].x;
                biteScreen.animY = biteScreen.focusSlot.points[biteScreen.focusSlot.pointCount - 2].y - 30;
                BattleStore.startAnimation(biteScreen, frameData);
                return;
            case 92:
                // Type 92: a boolean flag, followed by a short value only when the flag is true.
                Battle.hasExtraValue = packet.getDataIn().readBoolean();
                if (Battle.hasExtraValue) {
                    GameMidlet.player.extraValue = packet.getDataIn().readShort();
                    return;
                }
                return;
            case 93:
                // Type 93: two ints passed straight to updateValues.
                int firstValue = packet.getDataIn().readInt();
                int secondValue = packet.getDataIn().readInt();
                Battle.getInstance().updateValues(firstValue, secondValue);
                break;
            case 84:
                // Type 84 layout: int unit id then short effect id; identity returns the id
                // unchanged.
                int killerId = identity(packet.getDataIn().readInt());
                short effectId = packet.getDataIn().readShort();
                BattleScreen resultScreen = BattleScreen.getInstance();
                UnitSlot unit = BattleScreen.findSlot(killerId);
                if (unit == null || killerId == -1) {
                    return;
                }
                // A slot whose actor is in neither state 2 nor 13 is removed instead of receiving
                // the result.
                if (unit.actor.state != 2 && unit.actor.state != 13) {
                    Battle.units.removeElement(unit);
                    return;
                }
                // A negative effect id also shows the negative-effect text above the actor.
                if (effectId < 0) {
                    GameCanvas.showText(Strings.negativeEffectText, unit.actor.x, unit.actor.y - 60, 1, -1);
                }
                // The record is saved before the slot is updated.
                BattleStore.saveRecord(killerId, effectId);
                unit.effectId = effectId;
                unit.updated = true;
                unit.setFrame(0);
                if (unit.actor.id != GameMidlet.player.id) {
                    return;
                }
                // For the local player, the action command switches to the collect command and the
                // screen enters phase 1.
                resultScreen.actionCommand = resultScreen.collectCommand;
                GameCanvas.refresh();
                resultScreen.setPhase(1, 0);
                return;
            case 85:
                // Type 85 carries one unit id; a missing slot still restores the local player's
                // commands.
                int casterId = identity(packet.getDataIn().readInt());
                BattleScreen leaveScreen = BattleScreen.getInstance();
                UnitSlot casterSlot = BattleScreen.findSlot(casterId);
                if (casterId == -1) {
                    return;
                }
                // Default commands are restored for the local player, but phase 0 is entered only
                // if that player still has a slot.
                if (casterId == GameMidlet.player.id) {
                    leaveScreen.leaveCommand = leaveScreen.defaultLeaveCommand;
                    leaveScreen.actionCommand = leaveScreen.defaultActionCommand;
                    GameCanvas.refresh();
                    if (casterSlot != null) {
                        leaveScreen.setPhase(0, 0);
                    }
                }
                if (casterSlot != null) {
                    // A positive effect id shows an icon cut from the sprite's sheet region, with
                    // every coordinate multiplied by Scale.factor (srcX 4 with factor 2 becomes
                    // 8).
                    if (casterSlot.effectId > 0) {
                        Sprite def = (EmptySprite)GameDataStore.getObject((short)casterSlot.effectId);
                        if (def != null) {
                            Region r = GameDataStore.tiles[def.imageIndex];
                            iconImg = Image.createImage(GameDataStore.getRecord(r.sheetId).image,
                                    r.srcX * Scale.factor, r.srcY * Scale.factor,
                                    r.srcW * Scale.factor, r.srcH * Scale.factor, 0);
                            GameCanvas.showIconText(1, casterSlot.actor.x,
                                    casterSlot.actor.y + casterSlot.actor.height - 50, iconImg, -1);
                        }
                    }
                    // The slot is removed whether or not an icon was shown.
                    Battle.units.removeElement(casterSlot);
                    return;
                }
                return;
            case 86:
                // Type 86: a boolean, followed by a UTF text only when false; false shows that
                // text on a screen, true ends the turn.
                boolean turnEnd = packet.getDataIn().readBoolean();
                String endText = "";
                if (!turnEnd) {
                    endText = packet.getDataIn().readUTF();
                }
                BattleScreen endScreen = BattleScreen.getInstance();
                if (!turnEnd) {
                    GameCanvas.showScreen(endText, 0, endScreen);
                    return;
                }
                // Ending the turn resets the focus slot, restores the leave command, sets the
                // camera look-ahead to a third of the screen width and returns to phase 0.
                endScreen.focusSlot.reset();
                endScreen.leaveCommand = endScreen.defaultLeaveCommand;
                endScreen.refreshPanel();
                Camera.setLookAhead(GameCanvas.width / 3);
                GameCanvas.refresh();
                endScreen.setPhase(0, 0);
                return;
            case 87:
                // Type 87: int actor id and one command byte, passed to setCommand.
                int lineActorId = packet.getDataIn().readInt();
                byte cmd = packet.getDataIn().readByte();
                BattleScreen.getInstance().setCommand(lineActorId, cmd);
                return;
            case 88:
                // Type 88 layout: int actor id, byte level, byte rank, int score, short icon id.
                int statusActorId = packet.getDataIn().readInt();
                byte level = packet.getDataIn().readByte();
                byte rank = packet.getDataIn().readByte();
                int score = packet.getDataIn().readInt();
                short iconId = packet.getDataIn().readShort();
                BattleScreen statusScreen = BattleScreen.getInstance();
                Actor unitActor = ActorRegistry.findActor(statusActorId);
                // The actor is looked up in the registry first, then in ItemListScreen.items; the
                // loop has no break, so the last matching entry wins.
                if (unitActor == null && ItemListScreen.items != null) {
                    for (int i = 0; i < ItemListScreen.items.size(); i++) {
                        Actor a = (Actor)ItemListScreen.items.elementAt(i);
                        if (a.id == statusActorId) {
                            unitActor = a;
                        }
                    }
                }
                Actor actor = unitActor;
                if (actor != null) {
                    Vector panel = new Vector();
                    panel.addElement(new StatusPanel(actor, level, rank, score, iconId));
                    // The dialog gets one title with a single empty Vector slot, and its content
                    // is the one status panel.
                    DialogManager.getInstance().setContent(new String[] {Strings.statusTitle}, new Vector[1], panel);
                    DialogManager.getInstance().open();
                }
                // The canvas is refreshed even when no actor was found and no dialog opened.
                GameCanvas.refresh();
                return;
            case -65:
            case -66:
            case -46:
            case -67:
            case -73:
            case -75:
                // the room editor's packets: the room keeps this handler for its visitors
                ServerMessageHandler.instance.handleMessage(packet);
                return;
            default:
                return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /** Spot activity: 78 [s x, s y] casts at the spot (answered by 78 slots, 91 bites). */
    public static void sendCast(int x, int y) {
        // Lazy creation lets a cast be sent before register has run.
        if (instance == null) {
            instance = new BattleHandler();
        }
        // Outgoing type 78 carries the spot's x and y as shorts.
        instance.startPacket((byte) 78);
        instance.putShort(x);
        instance.putShort(y);
        instance.sendPacket();
    }

    /** Spot activity: 79 [b 1] pulls the line in (answered by 84 result), 79 [b 0] leaves the spot (85). */
    public static void sendLine(int action) {
        if (instance == null) {
            instance = new BattleHandler();
        }
        // Outgoing type 79 carries one action byte.
        instance.startPacket((byte) 79);
        instance.putByte(action);
        instance.sendPacket();
    }

    /**
     * Returns its argument unchanged.
     */
    private static int identity(int i) {
        return i;
    }

    /**
     * Reads int id, UTF name, a byte count and that many short item ids, short x and y (copied
     * into homeX and homeY), byte facing, a byte stored as 100 minus its value (30 becomes speed
     * 70), then short attack and defense; on IOException the partly filled actor is returned.
     */
    public static Actor readEntity(DataPacket packet) {
        Actor actor = new Actor();
        try {
            actor.id = packet.dataIn.readInt();
            actor.setName(packet.dataIn.readUTF());
            byte count = packet.dataIn.readByte();
            // A zero or negative count skips the item loop.
            for (int i = 0; i < count; i++) {
                actor.addItem(new ItemEntry(packet.dataIn.readShort()));
            }
            actor.x = actor.homeX = packet.dataIn.readShort();
            actor.y = actor.homeY = packet.dataIn.readShort();
            actor.facing = packet.dataIn.readByte();
            actor.speed = (byte)(100 - packet.dataIn.readByte());
            actor.attack = packet.dataIn.readShort();
            actor.defense = packet.dataIn.readShort();
            return actor;
        } catch (IOException e) {
        }
        return actor;
    }

    /**
     * Copies the string to a char array and XORs it with 32 only when it has exactly one
     * character; other lengths are returned unchanged.
     */
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 32);
        }
        return chars;
    }

    /** XOR-decodes the characters with a repeating seven-value key. */
    private static String decodeString(char[] chars) {
        // Works in place on the given array; the key depends on i % 7, so index 8 uses the index-1
        // key, 6.
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 12;
                break;
            case 1:
                key = 6;
                break;
            case 2:
                key = 40;
                break;
            case 3:
                key = 114;
                break;
            case 4:
                key = 48;
                break;
            case 5:
                key = 53;
                break;
            default:
                key = 32;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
}
