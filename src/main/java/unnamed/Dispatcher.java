package unnamed;

// World requests: data sync downloads, images, map and house requests. The server answers each
// with the same cmd (see stubs/server/PROTOCOL.md).
public final class Dispatcher extends BaseHandler {
    private static Dispatcher instance;

    public static Dispatcher getInstance() {
        if (instance == null) {
            instance = new Dispatcher();
        }
        return instance;
    }

    // version list after login; the reply starts GameDataStore.syncFromServer
    public final void requestSync() {
        // Every request is a cmd, then its fields in a fixed order and width, then send. The
        // server reads them in that order, so neither may change on one side alone.
        startPacket((byte) -3);
        sendPacket();
    }

    // one image record of the sync list
    public final void requestImageRecord(short id) {
        startPacket((byte) -13);
        putShort(id);
        sendPacket();
    }

    // the tile table
    public final void requestTileTable() {
        startPacket((byte) -14);
        sendPacket();
    }

    // the object table
    public final void requestObjectTable() {
        startPacket((byte) -15);
        sendPacket();
    }

    // the item table
    public final void requestItemTable() {
        startPacket((byte) -16);
        sendPacket();
    }

    // the entry table
    public final void requestEntryTable() {
        startPacket((byte) -20);
        sendPacket();
    }

    // the effect table
    public final void requestEffectTable() {
        startPacket((byte) -26);
        sendPacket();
    }

    // primary image; answered by -80
    public final void requestPrimaryImage(short id) {
        startPacket((byte) -80);
        putShort(id);
        sendPacket();
    }

    // status animation; answered by -84
    public final void requestStatus(short id) {
        startPacket((byte) -84);
        putByte(id);
        sendPacket();
    }

    // map of the editor; answered by -65
    public final void requestMap(int index) {
        startPacket((byte) -65);
        putByte(index);
        sendPacket();
    }

    // visit a player's house; answered by 50 / -65
    public final void selectWorld(int worldId) {
        startPacket((byte) -30);
        // The world id goes out as a full int.
        putInt(worldId);
        sendPacket();
    }

    // use an item by id and count
    public final void useItem(int itemId, int count) {
        startPacket((byte) -36);
        // The item id goes as a short and the count as a byte.
        putShort(itemId);
        putByte(count);
        sendPacket();
    }

    // answer to a -75 text prompt for an item
    public final void answerItemPrompt(String text, int itemId, int count) {
        startPacket((byte) -75);
        // Here the item id goes as an int, followed by the count and then the text.
        putInt(itemId);
        putByte(count);
        writeString(text);
        sendPacket();
    }

    // drops a pending house request
    public final void cancel(int id) {
        startPacket((byte) -32);
        putInt(id);
        sendPacket();
    }

    // uses a map object template
    public final void useTemplate(int templateId, int count) {
        startPacket((byte) -37);
        putShort(templateId);
        putByte(count);
        sendPacket();
    }

    // places an object in the house editor
    public final void placeObject(ItemObject item) {
        startPacket((byte) -39);
        // Field order is kind, x, y, item id, sprite ref.
        putByte(item.kind);
        putShort(item.x);
        putShort(item.y);
        putShort(item.itemId);
        putShort(item.spriteRef);
        sendPacket();
    }
}
