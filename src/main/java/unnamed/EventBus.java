package unnamed;

// Player actions in the world: chat, own moves, item use on others, commands.
public final class EventBus extends BaseHandler {
    private static EventBus instance;

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    // public chat; the server echoes 77 [i actorId, utf text] to the map
    public final void sendChat(String text) {
        startPacket((byte) 77);
        writeString(text);
        sendPacket();
    }

    // travel command typed in the chat line: map (and zone), by the vehicle
    public final void travel(int map, int zone) {
        // No packet goes out here; Battle.travel does the work.
        Battle.travel(map, zone);
    }

    // shows an item to the others
    public final void showItem(int itemId) {
        startPacket((byte) -41);
        putShort(itemId);
        sendPacket();
    }

    // own position on the map; the server echoes 76 [i actorId, s x, s y, b dir, s extra]
    public final void sendPosition(int x, int y, int dir, int extra) {
        startPacket((byte) 76);
        putShort(x);
        putShort(y);
        putByte(dir);
        putShort(extra);
        sendPacket();
    }

    /**
     * Opcode -45 carries two ints, the command then the value.
     */
    public final void post(int command, int value) {
        startPacket((byte) -45);
        putInt(command);
        putInt(value);
        sendPacket();
    }

    /**
     * The three-argument form uses opcode -44 and sends the target id ahead of the command.
     */
    public final void post(int target, int command, int value) {
        startPacket((byte) -44);
        putInt(target);
        putInt(command);
        putInt(value);
        sendPacket();
    }

    // uses an item on another player (option 1 or 2)
    public final void useItemOn(int targetId, int itemId, int option) {
        startPacket((byte) -57);
        putInt(targetId);
        putShort(itemId);
        putByte(option);
        sendPacket();
    }

    // adds (or drops) a player from the friend list
    public final void setFriend(int playerId, boolean on) {
        startPacket((byte) -76);
        putInt(playerId);
        // The boolean goes straight to the packet stream. An IOException is swallowed and the
        // packet is still sent.
        try {
            packet.dataOut.writeBoolean(on);
        } catch (java.io.IOException e) {
        }
        sendPacket();
    }
}
