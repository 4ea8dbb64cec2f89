/*
 * Handles server packets that no more specific handler takes, switching on pkt.type and reading
 * each payload from pkt.dataIn in the fixed order the fields arrive. activate installs the shared
 * instance as PacketHandler's fallbackHandler, and handleMessage then passes chat and movement to
 * PacketHandler, builds or edits MapView's map, objects and rankings, requests and caches a sprite
 * image, and adds battle units. Branches share state through MapView, Battle.pendingId and
 * BattleHandler.register. Any exception while reading or applying a packet is printed, and the
 * rest of that packet is dropped.
 */
package unnamed;

import a.GameMidlet;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class ServerMessageHandler extends BaseHandler implements MessageHandler {

    public static ServerMessageHandler instance;
    /**
     * Record name for the cached sprite image, built once at class load by the two XOR helpers at
     * the end of the class.
     */
    private static final String recordName = xorDecode(decodeString(""));

    static {
        instance = new ServerMessageHandler();
    }

    public static void activate() {
        // Only fills the fallback slot; handleMessage receives no packets until this has been
        // called.
        PacketHandler.getInstance().fallbackHandler = instance;
    }

    public final void handleMessage(DataPacket pkt) {
        try {
            switch (pkt.type) {
                case 77:
                    PacketHandler.readChat(pkt);
                    break;

                case 76:
                    PacketHandler.readActorMove(pkt);
                    break;

                // Map load. Item positions arrive as grid cells and are scaled by 24 to pixels, so
                // a byte of 3 becomes x = 72. Each cell value is a single signed byte widened to
                // short, so it stays within -128..127. A negative cellCount or itemCount makes the
                // array or loop fail or do nothing, and the catch below absorbs an exception.
                case -65: {
                    byte mapType = pkt.dataIn.readByte();
                    int mapId = pkt.dataIn.readInt();
                    short cellCount = pkt.dataIn.readShort();
                    short[] cells = new short[cellCount];
                    for (int i = 0; i < cellCount; i++) {
                        cells[i] = pkt.dataIn.readByte();
                    }
                    byte mapFlag = pkt.dataIn.readByte();
                    Vector items = new Vector();
                    short itemCount = pkt.dataIn.readShort();
                    for (int i = 0; i < itemCount; i++) {
                        ItemObject item = new ItemObject();
                        item.spriteRef = pkt.dataIn.readShort();
                        item.x = pkt.dataIn.readByte() * 24;
                        item.y = pkt.dataIn.readByte() * 24;
                        item.alpha = pkt.dataIn.readByte();
                        items.addElement(item);
                    }
                    Vector actors = PacketHandler.readActorList(pkt);
                    BattleHandler.register();
                    MapView.getInstance().load(mapType, mapId, cells, mapFlag, items, actors);
                    break;
                }

                // A code of 0 offers a two-option menu with ids 50 and 51 and stops there. Any
                // other code shows the text, and code 2 also hands view.pending to ActorRegistry
                // before view.pending is cleared.
                case -46: {
                    short code = pkt.dataIn.readShort();
                    String text = pkt.dataIn.readUTF();
                    MapView view = MapView.getInstance();
                    GameCanvas.refresh();
                    if (code == 0) {
                        Vector options = new Vector();
                        options.addElement(new MenuItem(Strings.option1, 50));
                        options.addElement(new MenuItem(Strings.option2, 51));
                        GameCanvas.showMenu(text, options);
                        break;
                    }
                    GameCanvas.showMessage(text);
                    if (code == 2) {
                        ActorRegistry.pending = view.pending;
                    }
                    view.pending = null;
                    BattleHandler.register();
                    GameMidlet.player.worldName = view.session.name;
                    GameMidlet.player.worldCode = view.session.code;
                    // Switches to the battle turn screen and moves the camera to 70 plus the view
                    // level, so level 5 gives 75.
                    view.screen = Battle.getInstance().turnScreen;
                    Camera.getInstance().update(70 + view.level);
                    break;
                }

                // A listMode of 0 carries a sprite id and a difficulty. Any other value carries a
                // list of (id, rank) pairs held in throwaway Actor objects, so ranks is non-null
                // exactly when listMode is non-zero.
                case -67: {
                    byte listMode = pkt.dataIn.readByte();
                    byte difficulty = -1;
                    short spriteId = 0;
                    Vector ranks = null;
                    if (listMode != 0) {
                        ranks = new Vector();
                        short count = pkt.dataIn.readShort();
                        for (int i = 0; i < count; i++) {
                            Actor actor = new Actor();
                            actor.id = pkt.dataIn.readInt();
                            actor.rank = pkt.dataIn.readByte();
                            ranks.addElement(actor);
                        }
                    } else {
                        spriteId = pkt.dataIn.readShort();
                        difficulty = pkt.dataIn.readByte();
                    }
                    MapView view = MapView.getInstance();
                    if (listMode == 0) {
                        GameMidlet.player.difficulty = difficulty;
                        Battle.getInstance().clear();
                        boolean ready;
                        // With no sprite loaded, prepare is tried first. If it yields a sprite
                        // whose y equals spriteId, the image counts as ready. Otherwise a
                        // placeholder Sprite2 carrying spriteId is created if still missing, and a
                        // -73 request is sent, whose reply is handled in case -73 below.
                        if (view.currentSprite == null) {
                            view.prepare();
                            if (view.currentSprite != null && spriteId == view.currentSprite.y) {
                                ready = true;
                            } else {
                                if (view.currentSprite == null) {
                                    view.currentSprite = new Sprite2();
                                    view.currentSprite.y = spriteId;
                                }
                                BaseHandler dispatcher = Dispatcher.getInstance();
                                dispatcher.startPacket((byte) -73);
                                dispatcher.sendPacket();
                                ready = false;
                            }
                        } else {
                            ready = true;
                        }
                        // When the image is ready and a Battle request is pending, that request is
                        // cancelled and pendingId is reset to -1 without touching GameCanvas.mode.
                        // Otherwise mode becomes 1, with a repaint only in the ready case.
                        if (ready) {
                            if (Battle.pendingId != -1) {
                                Dispatcher.getInstance().cancel(Battle.pendingId);
                                Battle.pendingId = -1;
                                break;
                            }
                            GameCanvas.mode = 1;
                            GameCanvas.refresh();
                            break;
                        }
                        GameCanvas.mode = 1;
                        break;
                    }
                    // Copies each received rank onto the entry that ItemListScreen.findItemById
                    // returns; ids with no match are skipped.
                    for (int i = 0; i < ranks.size(); i++) {
                        Actor entry = (Actor) ranks.elementAt(i);
                        Actor existing = ItemListScreen.findItemById(entry.id);
                        if (entry != null && existing != null) {
                            existing.rank = entry.rank;
                        }
                    }
                    GameCanvas.refresh();
                    view.refresh();
                    break;
                }

                // Removes one map object. Stored positions are in pixels and the packet's are in
                // cells, so the stored ones are divided by 24 first; x = 72 matches cell 3.
                // spriteRef must also match. If nothing matches, found stays null and null is
                // passed to both removals and to onRemoved.
                case -66: {
                    ItemObject item = new ItemObject();
                    item.spriteRef = pkt.dataIn.readShort();
                    item.x = pkt.dataIn.readByte();
                    item.y = pkt.dataIn.readByte();
                    MapView view = MapView.getInstance();
                    ItemObject found = null;
                    for (int i = 0; i < view.objects.size(); i++) {
                        ItemObject candidate = (ItemObject) view.objects.elementAt(i);
                        if (candidate.x / 24 == item.x && candidate.y / 24 == item.y
                                && candidate.spriteRef == item.spriteRef) {
                            found = candidate;
                            break;
                        }
                    }
                    ActorRegistry.objects.removeElement(found);
                    view.objects.removeElement(found);
                    view.onRemoved(found);
                    BattleHandler.register();
                    GameCanvas.refresh();
                    break;
                }

                case -73: {
                    short spriteId = pkt.dataIn.readShort();
                    int length = pkt.dataIn.readInt();
                    // Checks the declared length against the bytes still unread, so a negative or
                    // oversized value ends the branch before any allocation.
                    if (length < 0 || length > pkt.dataIn.available()) {
                        break;
                    }
                    byte[] data = new byte[length];
                    pkt.dataIn.readFully(data);
                    MapView view = MapView.getInstance();
                    MapView.activeId = spriteId;
                    // Needs view.currentSprite to be set; case -67 creates it before it sends the
                    // -73 request.
                    view.currentSprite.image = GameUtil.imageFromBytes(data);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    try {
                        // The cached record holds the current sprite's y, the received sprite id
                        // and then the raw image bytes. A save failure is only printed, and the
                        // pending-request handling below still runs.
                        out.writeShort(view.currentSprite.y);
                        out.writeShort(spriteId);
                        out.write(data);
                        GameUtil.saveRecord(recordName, bytes.toByteArray());
                        out.close();
                    } catch (Exception e0) {
                        e0.printStackTrace();
                    }
                    // Same pending-request rule as in case -67: a pending id is cancelled and
                    // cleared instead of repainting.
                    if (Battle.pendingId != -1) {
                        Dispatcher.getInstance().cancel(Battle.pendingId);
                        Battle.pendingId = -1;
                        break;
                    }
                    GameCanvas.refresh();
                    break;
                }

                case -75: {
                    // The item id is wrapped in an ApplyItemAction and posted to the session under
                    // Strings.actionKey with 0 as the last argument.
                    int itemId = pkt.dataIn.readInt();
                    GameCanvas.session.post(Strings.actionKey,
                            new ApplyItemAction(itemId), 0);
                    break;
                }

                case -43: {
                    // Each ranking entry arrives as a name, a score and a rank. The array replaces
                    // view.rankings whole before it is shown.
                    short count = pkt.dataIn.readShort();
                    RankEntry[] entries = new RankEntry[count];
                    for (int i = 0; i < count; i++) {
                        entries[i] = new RankEntry();
                        entries[i].name = pkt.dataIn.readUTF();
                        entries[i].score = pkt.dataIn.readInt();
                        entries[i].rank = pkt.dataIn.readInt();
                    }
                    MapView view = MapView.getInstance();
                    view.rankings = entries;
                    view.showRankings();
                    GameCanvas.refresh();
                    break;
                }

                case 51:
                    // The getInstance result is discarded; the unit read by
                    // BattleHandler.readEntity goes to the static addUnit.
                    Battle.getInstance();
                    Battle.addUnit(BattleHandler.readEntity(pkt));
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a one-character string is XORed here, with 0xA; longer strings reach xorDecode
     * unchanged, so a single character is XORed twice in all.
     */
    private static char[] decodeString(String str) {
        char[] arr = str.toCharArray();
        if (arr.length == 1) arr[0] ^= 0xA;
        return arr;
    }

    /**
     * XORs each character with a seven-value key chosen by i % 7, so index 8 uses the case 1 key,
     * 86. The result is interned so that equal decoded strings share one instance. Empty input
     * returns an empty string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, end = chars.length; i < end; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 58; // 0x3A
                    break;
                case 1:
                    key = 86; // 0x56
                    break;
                case 2:
                    key = 60; // 0x3C
                    break;
                case 3:
                    key = 91; // 0x5B
                    break;
                case 4:
                    key = 15; // 0xF
                    break;
                case 5:
                    key = 125; // 0x7D
                    break;
                default:
                    key = 10; // 0xA
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
