/*
 * Handles card-table packets for the room screen. Every packet starts with a room byte and a table
 * byte, and packets for any other table are dropped before the type switch. A deal (20) lays out
 * 13 cards and answers with an outgoing 53; a play (21) animates cards in from the player's seat
 * side and removes the local player's played cards from the hand; a pass (49) moves the turn;
 * results (53), reveals (50), seat stats (51) and notices (54) update the screen. Turn changes set
 * RoomScreen.mode to the next player, choose the action panel and reset GameState.deadline from
 * GameState.timeout. register switches the game mode and installs the single instance on
 * ServerPacketHandler.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

/**
 * Room message handler. Processes server messages for the room screen:
 * item layouts, turn changes and results.
 */
public final class RoomHandler extends BaseHandler implements MessageHandler {

    /**
     * Created eagerly at class load, so getHandler and register always share this one object.
     */
    private static RoomHandler instance = new RoomHandler();

    /**
     * Computed once at class load; its only use is the StringBuffer built for each accepted
     * packet.
     */
    private static final String tag = decodeString(prepareKey(""));

    /** The card-game handler, shared by the other table games played on the card table. */
    public static MessageHandler getHandler() {
        return instance;
    }

    public static void register() {
        // Mode 4 and the default battle mode are set and the turn controller is opened before the
        // handler starts receiving packets.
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
            // Room and table bytes are read before the switch, so every case reads its own fields
            // after them.
            byte roomId = msg.dataIn.readByte();
            byte tableId = msg.dataIn.readByte();
            if (!GameState.isCurrentTable(roomId, tableId)) {
                return;
            }

            // debug text is built but not used
            new StringBuffer(tag).append(msg.type);
            switch (msg.type) {
            case 53:
                // Type 53: int winner id, then exactly 13 card bytes.
                int winnerId = msg.dataIn.readInt();
                byte[] hand = new byte[13];
                try {
                    for (int i = 0; i < 13; i++) {
                        hand[i] = msg.dataIn.readByte();
                    }
                } catch (Exception e) {
                    // A failed card read leaves hand null: items are still cleared and the result
                    // is shown, but no cards are revealed.
                    hand = null;
                }
                GameCanvas.refresh();
                RoomScreen.getInstance().clearItems();
                if (hand != null) {
                    RoomScreen.getInstance().revealItems(winnerId, hand);
                }
                GameState.showResult(winnerId, Strings.resultText);
                return;
            case 50:
                // Type 50 clears the busy flag and the items; a reveal follows only if bytes
                // remain: int id, a count byte and that many card bytes.
                RoomScreen.getInstance().busy = false;
                RoomScreen.getInstance().clearItems();
                if (msg.dataIn.available() > 0) {
                    int revealedId = msg.dataIn.readInt();
                    byte[] revealedCards = new byte[msg.dataIn.readByte()];
                    for (int i = 0; i < revealedCards.length; i++) {
                        revealedCards[i] = msg.dataIn.readByte();
                    }
                    RoomScreen.getInstance().revealItems(revealedId, revealedCards);
                    return;
                }
                return;
            case 20:
                // Type 20 layout: mode byte, exactly 13 card bytes, then an int time limit.
                byte currentMode = msg.dataIn.readByte();
                Vector dealt = new Vector();
                for (int i = 0; i < 13; i++) {
                    dealt.addElement(new ItemSprite2(msg.dataIn.readByte()));
                }
                int timeLimit = msg.dataIn.readInt();
                GameCanvas.refresh();
                GameState.reset();
                RoomScreen.getInstance().applyLayout(timeLimit, currentMode, dealt);
                ActionPackets packets = ActionPackets.getInstance();
                // The acknowledgement's header failure is swallowed, so sendPacket still runs.
                try {
                    packets.writeHeader((byte)53);
                } catch (Exception e) {
                }
                packets.sendPacket();
                return;
            case 49:
                // Type 49 layout: int passing player id, int next player id, boolean new-round
                // flag.
                int passerId = msg.dataIn.readInt();
                int nextId = msg.dataIn.readInt();
                boolean newRound = msg.dataIn.readBoolean();
                RoomScreen table = RoomScreen.getInstance();
                if (newRound) {
                    DrawTransitionHolder.startSweep();
                }
                Actor passer = GameState.getTurnPlayer(passerId);
                // A passing player with an empty name gets the no-name notice; a null player
                // throws and the outer catch drops the packet.
                String notice = passer.name.equals("") ? Strings.noNameNotice : Strings.namedNotice;
                GameState.showNotice(notice, 60, passer.id);
                table.mode = nextId;
                // A new round clears the table's items and sets itemHash to -1.
                if (newRound) {
                    table.items = new Vector();
                    table.itemHash = -1;
                    table.itemBytes = new byte[0];
                }
                // Only the player whose turn it is gets a panel: the default one when getSlots is
                // empty, otherwise the alternate one.
                if (table.mode != GameMidlet.player.id) {
                    table.panel = null;
                } else if (table.getSlots().length == 0) {
                    table.panel = table.defaultPanel;
                } else {
                    table.panel = GameState.altPanel;
                }
                // The deadline is timeout seconds from now; a timeout of 30 puts it 30000 ms
                // ahead.
                GameState.deadline = System.currentTimeMillis() + GameState.timeout * 1000;
                return;
            case 21:
                // Type 21 layout: int player id, a count byte and that many card bytes, then int
                // next player id.
                int playedBy = msg.dataIn.readInt();
                byte[] cards = new byte[msg.dataIn.readByte()];
                for (int i = 0; i < cards.length; i++) {
                    cards[i] = msg.dataIn.readByte();
                }
                int nextPlayerId = msg.dataIn.readInt();
                GameState.pending = true;
                RoomScreen inst = RoomScreen.getInstance();
                inst.dirty = false;
                // A player id of -1 skips the whole card animation, leaving the table items
                // untouched.
                if (playedBy != -1) {
                    int idx = GameState.indexOf(playedBy);
                    int seatSide = GameState.seatSides[idx];
                    int fromX = 0;
                    int fromY = 0;
                    // start position depends on the side the items come from
                    switch (seatSide) {
                    // Sides 1 and 3 start just off the left or right edge at mid-height, side 0
                    // above the top, and side 2 at the bottom, where the local hand sits.
                    case 1:
                        fromX = -10;
                        fromY = (GameCanvas.height + GameCanvas.bottomBarHeight) / 2 - 20;
                        break;
                    case 3:
                        fromX = GameCanvas.width + 10;
                        fromY = (GameCanvas.height + GameCanvas.bottomBarHeight) / 2 - 20;
                        break;
                    case 0:
                        fromX = GameCanvas.centerX;
                        fromY = -27;
                        break;
                    case 2:
                        fromX = GameCanvas.centerX;
                        fromY = GameCanvas.height + GameCanvas.bottomBarHeight - 20;
                        // The hand is scanned from its end with no outer break, so the
                        // lowest-index hand card matching a played card sets the start point last.
                        for (int i = inst.placed.size() - 1; i >= 0; i--) {
                            ItemSprite2 card = (ItemSprite2)inst.placed.elementAt(i);
                            for (int j = 0; j < cards.length; j++) {
                                if (card.kind == cards[j]) {
                                    fromX = card.x;
                                    fromY = card.y;
                                    break;
                                }
                            }
                        }
                        break;
                    }

                    // The target gets random jitter: x up to 19 pixels right of centre, y up to 24
                    // pixels below its base.
                    int toX = GameCanvas.centerX + GameUtil.random.nextInt(20);
                    int toY = GameCanvas.height / 2 - 20 * Scale.factor + GameUtil.random.nextInt(25);
                    int cardCount = cards.length;
                    // The step per card is (width - 60) / count + 1, capped at 12; width 240 with
                    // 20 cards gives 10, with 3 cards 61 capped to 12. A count of 0 divides by
                    // zero and the catch drops the packet.
                    int jump = (GameCanvas.width - 60) / cardCount + 1;
                    if (jump > 12) {
                        jump = 12;
                    }
                    int rowWidth = cardCount * jump;
                    // offX starts at half the row width plus 6 and drops by jump * Scale.factor
                    // per card; for 3 cards, jump 12 and factor 1 it is 24, so the targets are toX
                    // - 24, toX - 12 and toX.
                    int offX = (rowWidth >> 1) + 6;
                    inst.layoutPending = true;
                    inst.items = new Vector();
                    inst.itemBytes = cards;
                    for (int i = 0; i < cardCount; i++) {
                        ItemSprite2 card = new ItemSprite2(cards[i]);
                        // Start positions are spread by the screen's spacing, while the targets
                        // use the jump step.
                        card.x = fromX + i * inst.spacing;
                        card.y = fromY;
                        card.targetX = toX - offX;
                        card.targetY = toY;
                        offX -= jump * Scale.factor;
                        inst.items.addElement(card);
                    }
                    // The played bytes are classified into itemHash after the new items are in
                    // place.
                    inst.itemHash = ByteArrayUtil.classifyPattern(inst.itemBytes);
                }
                if (playedBy == GameMidlet.player.id) {
                    // The hand is walked backwards so that removing an element does not shift
                    // cards that are still to be checked.
                    for (int i = inst.placed.size() - 1; i >= 0; i--) {
                        ItemSprite2 card = (ItemSprite2)inst.placed.elementAt(i);
                        for (int j = 0; j < cards.length; j++) {
                            if (card.kind == cards[j]) {
                                inst.placed.removeElementAt(i);
                            }
                        }
                    }
                    inst.selected = 0;
                    inst.setVisible(false);
                }
                inst.mode = nextPlayerId;
                if (inst.mode != GameMidlet.player.id) {
                    inst.panel = null;
                } else if (inst.getSlots().length == 0) {
                    inst.panel = inst.defaultPanel;
                } else {
                    inst.panel = GameState.altPanel;
                }
                // A timeout of 0 is replaced by 30 seconds before the deadline is computed.
                if (GameState.timeout == 0) {
                    GameState.timeout = 30;
                }
                GameState.deadline = System.currentTimeMillis() + GameState.timeout * 1000;
                RoomScreen.getInstance().refreshLayout();
                return;
            case 54:
                // Type 54: a UTF notice, shown with 100 as its second argument, after which the
                // turn is given to the local player.
                String noticeText = msg.dataIn.readUTF();
                GameState cardTable = RoomScreen.getInstance();
                GameState.showNotice(noticeText, 100, GameMidlet.player.id);
                cardTable.mode = GameMidlet.player.id;
                return;
            case 51:
                // Type 51 layout: int actor id, byte cards left, int money, int points, all passed
                // to updateSlot.
                int actorId = msg.dataIn.readInt();
                byte cardsLeft = msg.dataIn.readByte();
                int money = msg.dataIn.readInt();
                int points = msg.dataIn.readInt();
                RoomScreen.getInstance().updateSlot(actorId, cardsLeft, money, points);
                return;
            default:
                return;
            }
        } catch (Exception e) {
            // Unlike the battle handler, failures here are printed before the packet is dropped.
            e.printStackTrace();
            return;
        }
    }

    /**
     * Copies the string to a char array and XORs it with 45 only when it has exactly one
     * character.
     */
    private static char[] prepareKey(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 45);
        }
        return chars;
    }

    /** XOR-decodes the characters with a repeating seven-value key. */
    private static String decodeString(char[] chars) {
        // Works in place with a key chosen by i % 7, for example index 9 uses the index-2 key, 70;
        // the result is interned.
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
