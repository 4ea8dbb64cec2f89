package unnamed;

import a.GameMidlet;

import java.util.Vector;

/**
 * Room message handler. Processes server messages for the room screen:
 * item layouts, turn changes and results.
 */
public final class RoomHandler extends BaseHandler implements MessageHandler {

    private static RoomHandler instance = new RoomHandler();

    private static final String tag = decodeString(prepareKey(""));

    /** The card-game handler, shared by the other table games played on the card table. */
    public static MessageHandler getHandler() {
        return instance;
    }

    public static void register() {
        GameState.gameMode = 4;
        BattleState.activeMode = BattleState.defaultMode;
        TurnController.open(0, RoomScreen.getInstance());
        ServerPacketHandler.instance.handler = instance;
    }

    /* (non-Javadoc)
     * @see MessageHandler#handleMessage(DataPacket)
     */
    public final void handleMessage(DataPacket msg) {
        try {
            byte mapId = msg.dataIn.readByte();
            byte condition = msg.dataIn.readByte();
            if (!GameState.isValid(mapId, condition)) {
                return;
            }

            // debug text is built but not used
            new StringBuffer(tag).append(msg.type);
            switch (msg.type) {
            case 53:
                int y = msg.dataIn.readInt();
                byte[] bonus = new byte[13];
                try {
                    for (int i = 0; i < 13; i++) {
                        bonus[i] = msg.dataIn.readByte();
                    }
                } catch (Exception e) {
                    bonus = null;
                }
                GameCanvas.refresh();
                RoomScreen.getInstance().clearItems();
                if (bonus != null) {
                    RoomScreen.getInstance().revealItems(y, bonus);
                }
                GameState.showResult(y, Strings.resultText);
                return;
            case 50:
                RoomScreen.getInstance().busy = false;
                RoomScreen.getInstance().clearItems();
                if (msg.dataIn.available() > 0) {
                    int x = msg.dataIn.readInt();
                    byte[] drops = new byte[msg.dataIn.readByte()];
                    for (int i = 0; i < drops.length; i++) {
                        drops[i] = msg.dataIn.readByte();
                    }
                    RoomScreen.getInstance().revealItems(x, drops);
                    return;
                }
                return;
            case 20:
                byte currentMode = msg.dataIn.readByte();
                Vector usable = new Vector();
                for (int i = 0; i < 13; i++) {
                    usable.addElement(new ItemSprite2(msg.dataIn.readByte()));
                }
                int timeLimit = msg.dataIn.readInt();
                GameCanvas.refresh();
                GameState.reset();
                RoomScreen.getInstance().applyLayout(timeLimit, currentMode, usable);
                ActionPackets pro = ActionPackets.getInstance();
                try {
                    pro.writeHeader((byte)53);
                } catch (Exception e) {
                }
                pro.flush();
                return;
            case 49:
                int lastSlot = msg.dataIn.readInt();
                int prevSlot = msg.dataIn.readInt();
                boolean isLeft = msg.dataIn.readBoolean();
                RoomScreen instance2 = RoomScreen.getInstance();
                if (isLeft) {
                    DrawTransitionHolder.drawTransition();
                }
                Actor state = GameState.getMode(lastSlot);
                String s = state.name.equals("") ? Strings.noNameNotice : Strings.namedNotice;
                GameState.showNotice(s, 60, state.id);
                int assetId = prevSlot;
                RoomScreen scr = instance2;
                scr.mode = assetId;
                if (isLeft) {
                    scr.items = new Vector();
                    scr.itemHash = -1;
                    scr.itemBytes = new byte[0];
                }
                if (scr.mode != GameMidlet.world.id) {
                    scr.panel = null;
                } else if (scr.getSlots().length == 0) {
                    scr.panel = scr.defaultPanel;
                } else {
                    scr.panel = GameState.altPanel;
                }
                GameState.deadline = System.currentTimeMillis() + GameState.timeout * 1000;
                return;
            case 21:
                int syncedSlot = msg.dataIn.readInt();
                byte[] slotBytes = new byte[msg.dataIn.readByte()];
                for (int i = 0; i < slotBytes.length; i++) {
                    slotBytes[i] = msg.dataIn.readByte();
                }
                int bltId = msg.dataIn.readInt();
                GameState.pending = true;
                RoomScreen inst = RoomScreen.getInstance();
                inst.dirty = false;
                if (syncedSlot != -1) {
                    int idx = GameState.indexOf(syncedSlot);
                    int typ = GameState.types[idx];
                    int startY = 0;
                    int bazeY = 0;
                    // start position depends on the side the items come from
                    switch (typ) {
                    case 1:
                        startY = -10;
                        bazeY = (GameCanvas.height + GameCanvas.footerHeight) / 2 - 20;
                        break;
                    case 3:
                        startY = GameCanvas.width + 10;
                        bazeY = (GameCanvas.height + GameCanvas.footerHeight) / 2 - 20;
                        break;
                    case 0:
                        startY = GameCanvas.centerX;
                        bazeY = -27;
                        break;
                    case 2:
                        startY = GameCanvas.centerX;
                        bazeY = GameCanvas.height + GameCanvas.footerHeight - 20;
                        for (int i = inst.placed.size() - 1; i >= 0; i--) {
                            ItemSprite2 itm = (ItemSprite2)inst.placed.elementAt(i);
                            for (int j = 0; j < slotBytes.length; j++) {
                                if (itm.kind == slotBytes[j]) {
                                    startY = itm.x;
                                    bazeY = itm.y;
                                    break;
                                }
                            }
                        }
                        break;
                    }

                    int cenY = GameCanvas.centerX + GameUtil.random.nextInt(20);
                    int cenZ = GameCanvas.height / 2 - 20 * Scale.zoom + GameUtil.random.nextInt(25);
                    int arrayLen = slotBytes.length;
                    int jump = (GameCanvas.width - 60) / arrayLen + 1;
                    if (jump > 12) {
                        jump = 12;
                    }
                    int totalCoord = arrayLen * jump;
                    int offX = (totalCoord >> 1) + 6;
                    inst.layoutPending = true;
                    inst.items = new Vector();
                    inst.itemBytes = slotBytes;
                    for (int i = 0; i < arrayLen; i++) {
                        ItemSprite2 ui = new ItemSprite2(slotBytes[i]);
                        ui.x = startY + i * inst.spacing;
                        ui.y = bazeY;
                        ui.targetX = cenY - offX;
                        ui.targetY = cenZ;
                        offX -= jump * Scale.zoom;
                        inst.items.addElement(ui);
                    }
                    inst.itemHash = ByteArrayUtil.classifyPattern(inst.itemBytes);
                }
                if (syncedSlot == GameMidlet.world.id) {
                    for (int i = inst.placed.size() - 1; i >= 0; i--) {
                        ItemSprite2 itm = (ItemSprite2)inst.placed.elementAt(i);
                        for (int j = 0; j < slotBytes.length; j++) {
                            if (itm.kind == slotBytes[j]) {
                                inst.placed.removeElementAt(i);
                            }
                        }
                    }
                    inst.selected = 0;
                    inst.setVisible(false);
                }
                inst.mode = bltId;
                if (inst.mode != GameMidlet.world.id) {
                    inst.panel = null;
                } else if (inst.getSlots().length == 0) {
                    inst.panel = inst.defaultPanel;
                } else {
                    inst.panel = GameState.altPanel;
                }
                if (GameState.timeout == 0) {
                    GameState.timeout = 30;
                }
                GameState.deadline = System.currentTimeMillis() + GameState.timeout * 1000;
                RoomScreen.getInstance().refreshLayout();
                return;
            case 54:
                String updatedName = msg.dataIn.readUTF();
                GameState tak = RoomScreen.getInstance();
                GameState.showNotice(updatedName, 100, GameMidlet.world.id);
                tak.mode = GameMidlet.world.id;
                return;
            case 51:
                int slotId2 = msg.dataIn.readInt();
                byte mp = msg.dataIn.readByte();
                int bonus0 = msg.dataIn.readInt();
                int bonus1 = msg.dataIn.readInt();
                RoomScreen.getInstance().updateSlot(slotId2, mp, bonus0, bonus1);
                return;
            default:
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 45);
        }
        return chars;
    }

    /** XOR-decodes the characters with a repeating seven-value key. */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int key;
            switch (i % 7) {
            case 0:
                key = 4;
                break;
            case 1:
                key = 15;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 82;
                break;
            case 4:
                key = 84;
                break;
            case 5:
                key = 83;
                break;
            default:
                key = 45;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars).intern();
    }
}
