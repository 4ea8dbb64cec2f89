package unnamed;

import java.util.Vector;

// The friends list of the farm: the server-driven player list (ItemListScreen) whose rows lead to friends' farms.
public final class FriendsScreen {
    private static FriendsScreen instance;

    public static FriendsScreen getInstance() {
        if (instance == null) {
            instance = new FriendsScreen();
        }
        return instance;
    }

    // A player of the shown or the main list, or null.
    public static Actor findPlayer(int id) {
        // The shown page is searched first, then the main list.
        Actor actor = ItemListScreen.findItemById(id);
        Vector list = ItemListScreen.loadedItems;
        for (int i = 0; actor == null && list != null && i < list.size(); i++) {
            if (((Actor) list.elementAt(i)).id == id) {
                actor = (Actor) list.elementAt(i);
            }
        }
        return actor;
    }

    // Shows the list; reload asks the server for the main page again (menu 0).
    public final void open(boolean reload) {
        if (reload) {
            // Clearing forces the cache check below to miss, so the main page is asked for again.
            ItemListScreen.clearItems();
        }
        String key = ItemListScreen.mainKey;
        // A cached main page is shown without asking the server.
        if (key != null && ItemListScreen.dataCache.get(key) != null) {
            ItemListScreen.getInstance().loadCached(key);
            return;
        }
        PacketWriter.getInstance().sendIntBytePair(0, (byte) 0, 0, (byte) -1);
    }
}
