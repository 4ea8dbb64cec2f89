/*
 * Decodes server packets by type and applies them to shared game state and screens. handleMessage
 * reads each packet's fields from dataIn in a fixed order, so the reads in every case must match
 * the server's layout byte for byte. The results go into static state such as GameState,
 * TurnController, BattleState and GameMidlet.player. installHandler registers the single static
 * instance as the PacketHandler fallback. Types without a case here go on to handler, which
 * session command 22 points at ChatState. Any exception, including running past the end of the
 * data, is printed and the rest of that packet is dropped.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

/**
 * Handles incoming packets from the server.
 * Packet types not handled here are passed to the fallback handler.
 */
public final class ServerPacketHandler extends BaseHandler implements MessageHandler {

    // Singleton handler
    public static ServerPacketHandler instance = new ServerPacketHandler();
    
    // Game state reference
    public static GameState state;
    
    // Fallback handler for unknown packets
    public MessageHandler handler;
    
    /**
     * Install this handler as the fallback for packet routing.
     */
    public static void installHandler() {
        // Registers the static singleton, so its handler field is the same one that case 61/22
        // later assigns.
        PacketHandler.getInstance().fallbackHandler = instance;
    }
    
    /**
     * Handle incoming packet
     */
    @Override
    public final void handleMessage(DataPacket packet) {
        try {
            switch (packet.type) {
                
                // Case 6: entry list, sorted and grouped by value
                case 6:
                    Vector inventoryItems = new Vector();
                    // Each record is four bytes: typeId, flags, one byte read and discarded, and
                    // value. Records are read until no bytes remain, so a trailing partial record
                    // throws and the list is not shown.
                    while (packet.dataIn.available() > 0) {
                        ByteTriple item = new ByteTriple();
                        item.typeId = packet.dataIn.readByte();
                        item.flags = packet.dataIn.readByte();
                        packet.dataIn.readByte();
                        item.value = packet.dataIn.readByte();
                        inventoryItems.addElement(item);
                    }
                    TurnController turnController = TurnController.getInstance();
                    Vector items = inventoryItems;
                    ByteTriple current;
                    // Orders records by value, lowest first: whenever a later record is smaller
                    // than the current one they swap, so slot i ends up holding the minimum of the
                    // rest. Values 3,1,2 become 1,3,2 after i=0 and 1,2,3 after i=1. Records with
                    // equal values can change their relative order.
                    for(int i = 0; i < items.size(); ++i) {
                        current = (ByteTriple)items.elementAt(i);
                        for(int j = i; j < items.size(); ++j) {
                            ByteTriple other;
                            if((other = (ByteTriple)items.elementAt(j)).value < current.value) {
                                items.setElementAt(current, j);
                                items.setElementAt(other, i);
                                current = other;
                            }
                        }
                    }
                    // Inserts a header ByteTriple (typeId -1, the group's value) before each run
                    // of equal values, so values 1,1,2 become H1,1,1,H2,2. Because -1 also means
                    // no previous value, records whose value is -1 each get their own header.
                    turnController.entries = new Vector();
                    byte lastValue = -1;
                    for(int i = 0; i < items.size(); ++i) {
                        current = (ByteTriple)items.elementAt(i);
                        if(lastValue == -1 || current.value != lastValue) {
                            turnController.entries.addElement(new ByteTriple((byte)-1, current.value));
                        }
                        turnController.entries.addElement(current);
                        lastValue = current.value;
                    }
                    if(GameCanvas.inputMode != 0) {
                        // pad around each group header so that it fills a whole row
                        for(int i = 0; i < turnController.entries.size(); ++i) {
                            ByteTriple header;
                            if((header = (ByteTriple)turnController.entries.elementAt(i)).typeId == -1) {
                                int padding;
                                // padding is the number of cells left in the current row and
                                // equals columns only when the header already starts a row. With 4
                                // columns and a header at index 5, three -2 fillers go before it,
                                // moving it to 8. Three more follow at 9..11, and i then moves
                                // past that row.
                                if((padding = turnController.columns - i % turnController.columns) != turnController.columns) {
                                    for(int k = 0; k < padding; ++k) {
                                        turnController.entries.insertElementAt(new ByteTriple((byte)-2, header.value), i);
                                    }
                                    i += padding;
                                }
                                for(padding = 0; padding < turnController.columns - 1; ++padding) {
                                    turnController.entries.insertElementAt(new ByteTriple((byte)-2, header.value), i + 1);
                                }
                                i += turnController.columns;
                            }
                        }
                    }
                    turnController.selectedIndex = 1;
                    turnController.layout();
                    TurnController.getInstance().show();
                    GameCanvas.hideWaiting();
                    break;
                    
                // Case 7: item list with a level byte
                case 7:
                    Vector cropList = new Vector();
                    // Read before the records and stored as BattleState.roomId once the whole list
                    // has been parsed.
                    byte difficulty = packet.dataIn.readByte();
                    while (packet.dataIn.available() > 0) {
                        ItemDef crop = new ItemDef();
                        crop.type = packet.dataIn.readByte();
                        int packedInfo = packet.dataIn.readUnsignedByte();
                        // The low four bits give the category and the high four bits give the
                        // rarity: 0x35 yields category 5, rarity 3. In the next byte, bit 0 sets
                        // stackable and bit 1 sets equipped.
                        crop.category = (byte)(packedInfo % 16);
                        crop.rarity = (byte)(packedInfo / 16);
                        int flagBits = packet.dataIn.readUnsignedByte();
                        crop.stackable = (flagBits & 1) != 0;
                        crop.equipped = (flagBits & 2) != 0;
                        crop.price = packet.dataIn.readInt();
                        // The display name is the formatted price followed by the currency text.
                        crop.name = (new StringBuffer()).append(GameCanvas.formatNumber(crop.price)).append(Strings.currencyText()).toString();
                        cropList.addElement(crop);
                    }
                    BattleState.getInstance().roomId = difficulty;
                    BattleState battleState = BattleState.getInstance();
                    battleState.items = cropList;
                    BattleState.getInstance().show();
                    BattleState.getInstance().refreshList();
                    GameCanvas.hideWaiting();
                    break;
                    
                // Case 8: table setup with the list of seated players
                case 8:
                    // inputState stays 0 while the table is rebuilt and becomes 1 only at the end
                    // of this case; an exception in between leaves it at 0.
                    GameCanvas.inputState = 0;
                    byte roomIndex = packet.dataIn.readByte();
                    byte tableIndex = packet.dataIn.readByte();
                    int ownerId = packet.dataIn.readInt();
                    int bet = packet.dataIn.readInt();
                    Vector seats = new Vector();
                    // Seat records run to the end of the packet. An id of -1 marks an empty seat
                    // whose record is only that id. Otherwise name, money, item count, item
                    // shorts, score, leader flag and avatar follow.
                    while (packet.getDataIn().available() > 0) {
                        Actor unit = new Actor();
                        unit.id = packet.dataIn.readInt();
                        if (unit.id != -1) {
                            // Handle player's own actor
                            if (unit.id == GameMidlet.player.id) {
                                // For the local player, the shared GameMidlet.player object is
                                // filled instead of a new Actor, so the seat and the global player
                                // are one object.
                                unit = GameMidlet.player;
                            }
                            unit.setName(packet.dataIn.readUTF());
                            unit.setMoney(packet.dataIn.readInt());
                            // The count is a signed byte. The local player's item shorts are still
                            // read to keep the stream aligned, but they are not added.
                            int totalItems = packet.dataIn.readByte();
                            for(int k = 0; k < totalItems; ++k) {
                                ItemEntry entry = new ItemEntry(packet.dataIn.readShort());
                                if(unit.id != GameMidlet.player.id) {
                                    unit.addItem(entry);
                                }
                            }
                            int score = packet.dataIn.readInt();
                            unit.setScore(score);
                            unit.isLeader = packet.dataIn.readBoolean();
                            unit.setScore(score);
                            unit.setMoney(unit.getMoney());
                            unit.avatar = packet.getDataIn().readShort();
                        } else {
                            unit.setName("");
                        }
                        seats.addElement(unit);
                    }
                    // Seats are passed in packet order, empty ones included.
                    state.initTable(roomIndex, tableIndex, ownerId, bet, seats);
                    RoomScreen.getInstance().needsRedraw = true;
                    GameState.waiting = false;
                    
                    // Set leader status
                    for(int i = 0; i < seats.size(); ++i) {
                        Actor actor;
                        // The player whose id equals ownerId is marked leader, overriding the flag
                        // read from the packet.
                        if((actor = (Actor)seats.elementAt(i)).id == ownerId) {
                            actor.isLeader = true;
                        }
                        // Copies the seat's money to the global player; for the local player's
                        // seat these are already the same object.
                        if(actor.id == GameMidlet.player.id) {
                            GameMidlet.player.setMoney(actor.getMoney());
                        }
                    }
                    
                    if(BattleState.activeMode != 0) {
                        byte mode = BattleState.activeMode;
                        byte modeValue = BattleState.activeValue;
                    }
                    
                    state.refreshView();
                    state.redraw();
                    RoomScreen.getInstance();
                    RoomScreen.updateLayout();
                    GameCanvas.hideWaiting();
                    GameCanvas.inputState = 1;
                    break;
                    
                // Case 9: Board message
                case 9:
                    byte chatRoom = packet.getDataIn().readByte();
                    byte chatTable = packet.getDataIn().readByte();
                    int actorId = packet.getDataIn().readInt();
                    String message = packet.getDataIn().readUTF();
                    // Room and table are read first, so messages for other tables are consumed
                    // fully and then ignored.
                    if(GameState.isCurrentTable(chatRoom, chatTable)) {
                        GameState.showMessage(actorId, message);
                    }
                    break;
                    
                // Case 11: player removed from the table (room, table)
                case 11:
                    byte kickRoom = packet.getDataIn().readByte();
                    byte kickTable = packet.getDataIn().readByte();
                    int playerId = packet.getDataIn().readInt();
                    // Cleared even when the removal concerns another table.
                    GameCanvas.current = null;
                    if(GameState.isCurrentTable(kickRoom, kickTable)) {
                        // If the removed id is the local player, an alert with a ResetAction2 is
                        // shown; any other id is just removed from the table screen.
                        if(playerId == GameMidlet.player.id) {
                            GameCanvas.showAlert(Strings.removedText, new ResetAction2());
                        } else {
                            GameState.tableScreen.removePlayer(playerId);
                        }
                    }
                    break;
                    
                // Case 12: Player data
                case 12:
                    Actor playerActor = new Actor();
                    // slot indexes GameState.players; an index outside the vector makes
                    // setElementAt throw, and the outer catch prints it. Unlike case 8 there is no
                    // empty-seat form and no leader boolean between score and avatar.
                    byte slot = packet.getDataIn().readByte();
                    playerActor.id = packet.getDataIn().readInt();
                    playerActor.setName(packet.getDataIn().readUTF());
                    playerActor.setMoney(packet.getDataIn().readInt());
                    byte itemCount = packet.getDataIn().readByte();
                    for(int itemCounter = 0; itemCounter < itemCount; ++itemCounter) {
                        playerActor.addItem(new ItemEntry(packet.getDataIn().readShort()));
                    }
                    playerActor.state = 0;
                    playerActor.setScore(packet.getDataIn().readInt());
                    playerActor.avatar = packet.getDataIn().readShort();
                    playerActor.isLeader = false;
                    RoomScreen.getInstance().needsRedraw = true;
                    playerActor.isLeader = false;
                    GameState tableState = state;
                    GameState.players.setElementAt(playerActor, slot);
                    tableState.updateSeats();
                    tableState.refreshView();
                    break;
                    
                // Case 14: Player stats update
                case 14:
                    int leaverId = packet.getDataIn().readInt();
                    int stat = packet.getDataIn().readInt();
                    // The notice appears only while a game is active in mode 2; the leaver is
                    // removed and the bet updated either way.
                    if(GameState.active && GameState.gameMode == 2) {
                        state.showNotice(Strings.noticeText);
                    }
                    RoomScreen.getInstance().needsRedraw = true;
                    GameState.tableScreen.removePlayer(leaverId);
                    GameState.updateBet(stat);
                    break;
                    
                // Case 16: player flag update
                case 16:
                    int charId = packet.getDataIn().readInt();
                    boolean flag = packet.getDataIn().readBoolean();
                    // Only the local player's own flag change hides the waiting indicator.
                    if(charId == GameMidlet.player.id) {
                        GameCanvas.hideWaiting();
                    }
                    GameState.setPlayerFlag(charId, flag);
                    break;
                    
                // Case 19: Message pair (num, type)
                case 19:
                    byte rewardRoom = packet.getDataIn().readByte();
                    byte rewardTable = packet.getDataIn().readByte();
                    int rewardAmount = packet.getDataIn().readInt();
                    if(GameState.isCurrentTable(rewardRoom, rewardTable)) {
                        GameState.applyReward(rewardAmount);
                    }
                    break;
                    
                // Case 52: Conditional updates
                case 52:
                    // Unlike cases 9 and 19, the room and table bytes are skipped rather than
                    // checked against the current table.
                    packet.getDataIn().readByte();
                    packet.getDataIn().readByte();
                    int receiverId = packet.getDataIn().readInt();
                    int amount = packet.getDataIn().readInt();
                    String rewardText = packet.getDataIn().readUTF();
                    Actor rewardActor = null;
                    // Money changes only for a known player and a non-zero amount: 500 plus 150
                    // gives 650, which is also copied to GameMidlet.player when the receiver is
                    // the local player.
                    if((rewardActor = GameState.findPlayer(receiverId)) != null) {
                        if(amount != 0) {
                            rewardActor.setMoney(rewardActor.getMoney() + amount);
                            if(GameMidlet.player.id == receiverId) {
                                GameMidlet.player.setMoney(rewardActor.getMoney());
                            }
                            GameState.showMessage(receiverId, rewardText);
                            GameState.addReward(receiverId, amount);
                        }
                    }
                    // This check runs whether or not the receiver was found.
                    if (GameCanvas.currentScreen == GameWorld.getInstance()) {
                        GameState.tableScreen.show();    // the duel is over: back to the table
                    }
                    break;
                    
                // Case 61: Session commands
                case 61:
                    // The sub-command byte picks a subsystem to start. Each known value shows the
                    // loading text and is then acknowledged with sendSync; an unknown value
                    // returns without sending it.
                    switch (packet.dataIn.readByte()) {
                        case 3:
                            SessionMessageHandler.register();
                            GameCanvas.showWaiting(Strings.loadingText);
                            break;
                        case 21:
                            BoardMessageHandler.start();
                            GameCanvas.showWaiting(Strings.loadingText);
                            break;
                        case 7:
                            SubscreenB.open();
                            GameCanvas.showWaiting(Strings.loadingText);
                            break;
                        case 22:
                            GameState.gameMode = 5;
                            BattleState.activeMode = BattleState.defaultMode;
                            TurnController.open(3, RoomScreen.getInstance());
                            // ChatState is created once and reused; setting it as handler sends
                            // all later unmatched packet types to it.
                            if (ChatState.instance == null) {
                                ChatState.instance = new ChatState();
                            }
                            instance.handler = ChatState.instance;
                            GameCanvas.showWaiting(Strings.loadingText);
                            break;
                        default:
                            return;
                    }
                    ActionPackets.getInstance().sendSync();
                    break;
                    
                // Default: pass to the fallback handler
                default:
                    // While handler is unset, this call throws, the catch below prints it and the
                    // packet is dropped.
                    this.handler.handleMessage(packet);
                    break;
            }
        }
        catch (java.lang.Exception ex) {
            ex.printStackTrace();
        }
    }
}
