package unnamed;

import a.GameMidlet;

import java.util.Vector;

public final class BoardMessageHandler extends BaseHandler implements MessageHandler {

    private static BoardMessageHandler instance;

    // Unpacks the length-prefixed string table, then creates the shared instance.
    static {
        String[] vals = new String[5];
        int index = 0;
        String raw = "";
        int rawLen = "".length();
        char chunkLen = '\u0007';
        int pos = -1;
        if (rawLen == 0) {
            // the packed table is blank: every entry stays ""
            for (int i = 0; i < vals.length; i++) {
                vals[i] = "";
            }
            strings = vals;
            instance = new BoardMessageHandler();
        } else
        outer:
        while (true) {
            pos++;
            String chunk = raw.substring(pos, pos + chunkLen);
            int pass = -1;
            while (true) {
                String decoded = xorDecode(decodeString(chunk));
                switch (pass) {
                    case 0:
                        vals[index++] = decoded;
                        if ((pos += chunkLen) < rawLen) {
                            chunkLen = raw.charAt(pos);
                            break;
                        }
                        strings = vals;
                        instance = new BoardMessageHandler();
                        break outer;
                    default:
                        vals[index++] = decoded;
                        if ((pos += chunkLen) < rawLen) {
                            chunkLen = raw.charAt(pos);
                            continue outer;
                        }
                        raw = "";
                        rawLen = "".length();
                        chunkLen = '\u0004';
                        pos = -1;
                        break;
                }
                pos++;
                chunk = raw.substring(pos, pos + chunkLen);
                pass = 0;
            }
        }
    }

    private static final String[] strings;

    public static void start() {
        GameState.phase = 2;
        BattleState.activeMode = 0;
        TurnController.open(2, GameWorld.getInstance());
        ServerPacketHandler.instance.handler = instance;
    }

    public final void handleMessage(DataPacket pkt) {
        try {
            byte roomId = pkt.dataIn.readByte();
            if (!GameState.isCurrentTable(roomId, pkt.dataIn.readByte())) {
                return;
            }
            switch (pkt.type) {
                default:
                    break;

                case 49: {
                    int actorId = pkt.getDataIn().readInt();
                    GameWorld world = GameWorld.getInstance();
                    if (!world.paused) {
                        world.target = -1;
                        GameState.deadline = System.currentTimeMillis() + GameState.timeoutSeconds * 1000;
                        world.selfId = actorId;
                        world.ready = false;
                        if (actorId == GameMidlet.player.id) {
                            if (world.hasPending()) {
                                world.pendingState = world.resumeState;
                                world.state = world.mainState;
                                break;
                            }
                            ActionPackets.getInstance().sendOpcode24();
                            break;
                        }
                        world.forceReload = false;
                        world.state = null;
                        world.pendingState = null;
                    }
                    break;
                }

                case 71: {
                    byte[][] board = new byte[8][];
                    for (int row = 0; row < 8; row++) {
                        board[row] = new byte[8];
                    }
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            board[row][col] = pkt.getDataIn().readByte();
                        }
                    }
                    GameWorld world = GameWorld.getInstance();
                    for (int row = 7; row >= 0; row--) {
                        for (int col = 7; col >= 0; col--) {
                            world.board[row][col].piece = board[row][col];
                        }
                    }
                    break;
                }

                case 24: {
                    int actorId = pkt.getDataIn().readInt();
                    byte[][] board = new byte[8][8];
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            board[row][col] = pkt.getDataIn().readByte();
                        }
                    }
                    GameWorld world = GameWorld.getInstance();
                    world.selfId = actorId;
                    if (actorId == GameMidlet.player.id) {
                        world.selfUpdated = true;
                    }
                    world.setBoard(board);
                    break;
                }

                case 20: {
                    byte turn = pkt.dataIn.readByte();
                    int actorId = pkt.dataIn.readInt();
                    byte[][] board = new byte[8][8];
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            board[row][col] = pkt.dataIn.readByte();
                        }
                    }
                    for (int i = 0; i < 2; i++) {
                        Actor actor = GameState.findActor(pkt.dataIn.readInt());
                        actor.kind = pkt.dataIn.readShort();
                        actor.dy = 0;
                        actor.dx = 0;
                        actor.x = actor.homeX = pkt.dataIn.readShort();
                        actor.y = pkt.dataIn.readShort();
                        actor.size = pkt.getDataIn().readShort();
                        actor.count <<= 1;
                        actor.setState(4);
                    }
                    GameWorld.getInstance().applyBoardUpdate(actorId, turn, board);
                    break;
                }

                case 21: {
                    int actorId = pkt.getDataIn().readInt();
                    byte newTarget = pkt.getDataIn().readByte();
                    byte newTurn = pkt.getDataIn().readByte();
                    GameWorld world = GameWorld.getInstance();
                    if (!world.paused) {
                        Actor actor;
                        if ((actor = GameState.findActor(actorId)) != null && actor.phase == 4) {
                            actor.phase = 0;
                        }
                        if (actorId == GameMidlet.player.id) {
                            world.forceReload = true;
                            world.reset();
                            world.ready = true;
                            break;
                        }
                        world.state = GameState.defaultState;
                        world.pendingState = null;
                        world.target = newTarget;
                        world.turn = newTurn;
                        world.advance();
                        if (actorId == -1) {
                            world.hasTarget = false;
                            world.target = -1;
                        }
                    }
                    break;
                }

                case 51: {
                    Vector lines = new Vector();
                    for (int i = 0; i < 2; i++) {
                        int actorId = pkt.getDataIn().readInt();
                        int delta = pkt.getDataIn().readInt();
                        Actor actor = GameState.findActor(actorId);
                        actor.count /= 2;
                        actor.phase = 0;
                        actor.setHealth(actor.getHealth() + delta);
                        if (delta != 0) {
                            GameCanvas.showDamage(delta, actor.x, actor.y, 30);
                            String prefix = new StringBuffer(String.valueOf(actor.points)).append(strings[2]).toString();
                            String line;
                            if (delta > 0) {
                                GameWorld.getInstance().lastActorId = actor.id;
                                line = new StringBuffer(String.valueOf(prefix)).append(Strings.gainLabel).append(strings[3])
                                        .append(delta).append(Strings.pointsSuffix).toString();
                            } else {
                                line = new StringBuffer(String.valueOf(prefix)).append(Strings.lossLabel).append(strings[1])
                                        .append(delta).append(Strings.pointsSuffix).toString();
                            }
                            lines.addElement(strings[4]);
                            lines.addElement(line);
                        }
                    }
                    GameWorld.getInstance().setMessages(lines);
                    break;
                }

                case 64: {
                    byte count = pkt.getDataIn().readByte();
                    byte[] cleared = new byte[count];
                    Point3D[] placed = new Point3D[count];
                    for (int i = 0; i < count; i++) {
                        placed[i] = new Point3D();
                        cleared[i] = pkt.getDataIn().readByte();
                        placed[i].z = pkt.getDataIn().readByte();
                        placed[i].flags = pkt.getDataIn().readByte();
                    }
                    byte combo = pkt.getDataIn().readByte();
                    byte messageCount = pkt.getDataIn().readByte();
                    Vector messages = new Vector();
                    for (int i = 0; i < messageCount; i++) {
                        messages.addElement(pkt.getDataIn().readUTF());
                    }
                    for (int i = 0; i < 2; i++) {
                        Actor actor = GameState.findActor(pkt.getDataIn().readInt());
                        actor.team = pkt.getDataIn().readByte();
                        actor.kind = pkt.getDataIn().readShort();
                        actor.dx = (short) (pkt.getDataIn().readShort() - actor.x);
                        actor.dy = (short) (pkt.getDataIn().readShort() - actor.y);
                        actor.moved = pkt.getDataIn().readBoolean();
                        if (actor.moved) {
                            GameWorld.getInstance().changed = true;
                        }
                    }
                    GameWorld world = GameWorld.getInstance();
                    for (int i = 0; i < cleared.length; i++) {
                        if (cleared[i] < 0 || cleared[i] >= 64) {
                            continue;
                        }
                        world.board[cleared[i] / 8][cleared[i] % 8].marked = true;
                        if (GameCanvas.screenWidth > 300) {
                            int found = 0;
                            for (int j = 0; j < world.scores.size(); j++) {
                                Cell entry = (Cell) world.scores.elementAt(j);
                                if (entry.piece == world.board[cleared[i] / 8][cleared[i] % 8].piece) {
                                    entry.score += 20;
                                    found = 1;
                                    entry.count++;
                                    break;
                                }
                            }
                            if (found == 0) {
                                Cell entry = new Cell();
                                entry.piece = world.board[cleared[i] / 8][cleared[i] % 8].piece;
                                entry.score = 40;
                                entry.count = 1;
                                entry.owner = world.selfId;
                                world.scores.addElement(entry);
                            }
                        }
                    }
                    for (int row = 0; row < 8; row++) {
                        for (int col = 0; col < 8; col++) {
                            if (world.board[row][col].marked) {
                                world.board[row][col].marked = false;
                                world.spawnEffect(world.board[row][col].tileX + 12, world.board[row][col].tileY + 12, world.board[row][col].piece);
                                world.board[row][col].piece = -1;
                            }
                        }
                    }
                    world.refresh();
                    for (int i = 0; i < placed.length; i++) {
                        int cellIndex = placed[i].z;
                        if (cellIndex < 0 || cellIndex >= 64) {
                            continue;
                        }
                        world.board[cellIndex / 8][cellIndex % 8].piece = (byte) placed[i].flags;
                    }
                    if (combo > 1) {
                        GameCanvas.showText(strings[0].concat(String.valueOf(combo)), GameCanvas.textX, GameCanvas.textY, 1, 20);
                    }
                    if (messages.size() > 0) {
                        for (int i = 0; i < messages.size(); i++) {
                            GameCanvas.showText((String) messages.elementAt(i), GameCanvas.textX, GameCanvas.textY + 40, 1, i * 30);
                        }
                    }
                    for (int i = 0; i < 2; i++) {
                        Actor actor = (Actor) GameState.actors.elementAt(i);
                        actor.setState(4);
                        if (actor.id != world.selfId && actor.team > 0) {
                            Actor self = GameState.findActor(world.selfId);
                            if (self.targetId != -1) {
                                self.moveTo(actor.x, actor.y);
                            }
                            self.targetId = -1;
                            if (actor.kind > 0) {
                                actor.timer = 20;
                            }
                        }
                    }
                    GameCanvas.refresh();
                    break;
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    private static char[] decodeString(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) arr[0] ^= 0x7A;
        return arr;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, end = chars.length; i < end; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 123; // 0x7B
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 58; // 0x3A
                    break;
                case 3:
                    key = 109; // 0x6D
                    break;
                case 4:
                    key = 58;
                    break;
                case 5:
                    key = 105; // 0x69
                    break;
                default:
                    key = 122; // 0x7A
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
