package unnamed;

// Asks the server to put the player on map/zone; the map arrives by packet.
public final class LevelLoader {
    private static LevelLoader instance;

    public static LevelLoader getInstance() {
        if (instance == null) instance = new LevelLoader();
        return instance;
    }

    /**
     * Only sends the request; nothing changes locally until the map packet arrives.
     */
    public final void load(int mapId, int zone) {
        GameFlow.sendMove(mapId, zone);
    }
}
