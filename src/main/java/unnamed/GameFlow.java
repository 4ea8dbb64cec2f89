package unnamed;

// Entering the world and travelling between maps.
public final class GameFlow {
    // enters the world: map packets go to the map handler; the server answers with 50 (enter map)
    public static void startGame() {
        // The map handler is registered before the enter request goes out, so the reply finds it.
        BattleHandler.register();
        PacketWriter.getInstance().startPacket((byte) 50);
        PacketWriter.getInstance().sendPacket();
    }

    // go to map `map`, zone `zone` (-1: any)
    public static void sendMove(int map, int zone) {
        // Sends the map and the zone as one int pair.
        PacketWriter.getInstance().sendIntPairWithInit(map, zone);
    }
}
