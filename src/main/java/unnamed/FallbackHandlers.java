/*
 * Decodes the server's farm and game-data replies as PacketHandler's fallback handler and writes
 * the results into GameData, FarmScreen, ActorRegistry and the player's currencies. handleMessage
 * switches on the packet type, reads the fields in wire order and returns; only unknown types
 * reach the handler that was installed before, and a failing read drops the packet. Three pieces
 * of static state link the calls. A farm reply that arrives while GameData.pendingLoads > 0 is
 * kept in deferred until dataReady replays it. noteUse records each useItem request so that its 65
 * reply can find the item that was used. lastType holds the type of the last animal that
 * readAnimal decoded.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import a.GameMidlet;

/*
 * The farm's reply handler: the server answers each farm request with the same opcode (layouts as the
 * stand-in server stubs/server/standin/Farm.java writes them). It is PacketHandler's fallback handler while the
 * farm is used (install() before a farm request, uninstall() when leaving); packets it does not know go on to
 * the handler it replaced.
 * FARM (61, 69, 82) = i owner, b extraLeft, b extraRight, s questStage, i cooldown, i gold, i gems, i exp,
 *   b n x plot (s index, b type, b seed, i growthMinutes, b quality, b flags: 1 thirsty, 2 pests, 4 hungry),
 *   b n x ANIMAL (b id, b typeId, i ageMinutes, b fullness, z sick, s products),
 *   s n x (s id, s count) seeds and tools, the same for the harvest, the tools and the warehouse, b levelType, z auto.
 */
public final class FallbackHandlers extends BaseHandler implements MessageHandler {
    /**
     * Created lazily by install and reused afterwards; dataReady replays nothing while it is still
     * null.
     */
    public static FallbackHandlers instance;
    /**
     * The fallback that was in place at install time; every packet type this handler does not
     * recognise is passed on to it, and uninstall resets it to null.
     */
    private MessageHandler previous;
    // a farm reply that came before the farm data had loaded
    private static DataPacket deferred;
    // useItem requests waiting for their 65 reply: {target, itemId}
    private static final Vector uses = new Vector();

    // Makes this the packet fallback while the farm is used.
    public static void install() {
        if (instance == null) {
            instance = new FallbackHandlers();
        }
        PacketHandler hub = PacketHandler.getInstance();
        // Keeps install idempotent: without this check a second install would store this instance
        // as its own previous handler, and unknown packets would be forwarded back to it in a
        // loop.
        if (hub.fallbackHandler != instance) {
            instance.previous = hub.fallbackHandler;
            hub.fallbackHandler = instance;
        }
    }

    // Gives the fallback back to the handler that had it before.
    public static void uninstall() {
        PacketHandler hub = PacketHandler.getInstance();
        // Restores the old handler only while this one is still the fallback, so a handler
        // installed later is not replaced.
        if (instance != null && hub.fallbackHandler == instance) {
            hub.fallbackHandler = instance.previous;
            instance.previous = null;
        }
    }

    // The farm data has loaded (GameData sent finishLoading): shows the farm that waited for it.
    static void dataReady() {
        // deferred is cleared before the replay, so if the loads are still pending the replay can
        // store the packet again instead of losing it.
        DataPacket farm = deferred;
        deferred = null;
        if (farm != null && instance != null) {
            instance.handleMessage(farm);
        }
    }

    // Remembers which item a useItem request (op 65) used, for its reply.
    static void noteUse(int target, int itemId) {
        // Requests queue in the order they were sent. Once there are more than 20, the oldest is
        // dropped, and its late reply then finds no item (itemId stays -1).
        uses.addElement(new int[]{target, itemId});
        if (uses.size() > 20) {
            uses.removeElementAt(0);
        }
    }

    /**
     * Each recognised case returns from inside the try. Only default breaks out to the forwarding
     * step at the end, and a caught exception returns before it, so a malformed known packet is
     * never passed on.
     */
    public final void handleMessage(DataPacket pkt) {
        DataInputStream in = pkt.getDataIn();
        try {
            switch (pkt.type) {
                // Layout: a byte count, that many shorts, then two ints, all passed to
                // GameData.initialize together with the count.
                case 57: {
                    byte n = in.readByte();
                    short[] versions = new short[n];
                    for (int i = 0; i < n; i++) {
                        versions[i] = in.readShort();
                    }
                    GameData.initialize(n, versions, in.readInt(), in.readInt());
                    return;
                }
                case 54: {
                    short index = in.readShort();
                    short version = in.readShort();
                    // in.available() is used as the length, so the blob is everything left in the
                    // packet after the two shorts.
                    GameData.updateImage(index, version, readBlob(in, in.available()));
                    GameCanvas.hideWaiting();
                    return;
                }
                case 55:
                    GameData.loadTiles(readBlob(in, in.available()));
                    GameCanvas.hideWaiting();
                    return;
                case 56:
                    GameData.loadGameData(readBlob(in, in.available()));
                    GameCanvas.hideWaiting();
                    return;
                case 63: {
                    short id = in.readShort();
                    // The PNG length is an explicit short. The cache key is the id as a string (id
                    // 12 gives "12"). A failed decode still leaves the entry in the cache, with
                    // its size and load time unchanged.
                    byte[] png = readBlob(in, in.readShort());
                    ImageData entry = (ImageData) GameData.cacheEntries.get(String.valueOf(id));
                    if (entry == null) {
                        entry = new ImageData();
                        GameData.cacheEntries.put(String.valueOf(id), entry);
                    }
                    entry.image = GameUtil.imageFromBytes(png);
                    if (entry.image != null) {
                        entry.width = (short) entry.image.getWidth();
                        entry.height = (short) entry.image.getHeight();
                        entry.loadState = (int) (System.currentTimeMillis() / 1000L);
                    }
                    GameData.evictOldEntries();
                    return;
                }
                case 61:
                case 69:
                case 82:
                    // The whole remaining packet is copied into a new DataPacket of the same type,
                    // so the replay parses it from the start. Only the newest deferred farm
                    // replaces an older one.
                    if (GameData.pendingLoads > 0) {
                        // the farm data (crops, animals, records) is still loading: the farm waits for it
                        deferred = new DataPacket(pkt.type, readBlob(in, in.available()));
                        return;
                    }
                    readFarm(in);
                    return;
                case 62: {
                    ItemData item = new ItemData();
                    item.id = in.readShort();
                    item.count = in.readByte();
                    FarmScreen.addItem(item, in.readInt(), in.readInt(), in.readInt());
                    return;
                }
                case 64: {
                    int farm = in.readInt();
                    byte plot = in.readByte();
                    byte seed = in.readByte();
                    // a refusal repeats the plot's own seed: planted only where the plot had none of it
                    if (farm == FarmScreen.ownerId && seed != -1 && FarmScreen.plots != null && plot >= 0 && plot < FarmScreen.plots.size()
                            && ((Plot) FarmScreen.plots.elementAt(plot)).itemId != seed) {
                        FarmScreen.getInstance().onSeedPlanted(plot, seed);
                    }
                    return;
                }
                case 65:
                    readUseResult(in);
                    return;
                case 66: {
                    int farm = in.readInt();
                    byte plot = in.readByte();
                    short amount = in.readShort();
                    // 0: not ripe yet (the server's message says so), the crop stays
                    if (amount > 0 && farm == FarmScreen.ownerId && FarmScreen.plots != null && plot >= 0 && plot < FarmScreen.plots.size()) {
                        FarmScreen.onHarvest(plot, amount);
                    }
                    return;
                }
                case 71: {
                    // bought animals: on the farm they join it at once, elsewhere the next farm load brings them;
                    // FarmScreen.addItem drops the plots, so a shown farm is loaded again
                    boolean onFarmMap = ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53;
                    byte n = in.readByte();
                    for (int i = 0; i < n; i++) {
                        Animal animal = readAnimal(in);
                        if (onFarmMap && FarmScreen.ownerId == GameMidlet.player.id) {
                            FarmScreen.animals.addElement(animal);
                            animal.init();
                            ActorRegistry.actors.addElement(animal);
                        }
                    }
                    int gold = in.readInt();
                    int gems = in.readInt();
                    Actor player = GameMidlet.player;
                    if (n > 0) {
                        if (!onFarmMap) {
                            // Away from the farm map the shown animals are cleared, so the next
                            // farm load brings the full set.
                            dropAnimals();
                        }
                        FarmScreen.refreshObjectStats();
                        ItemData item = new ItemData();
                        // lastType is the type of the last animal decoded in this packet, so a
                        // purchase of several types is reported under that one id, with the total
                        // count n.
                        item.id = (short) lastType;
                        item.count = n;
                        FarmScreen.addItem(item, gold, gems, player.stats[2]);
                        if (GameCanvas.currentScreen == FarmScreen.instance) {
                            FarmScreen.instance.setRefresh(FarmScreen.ownerId, true);
                        }
                    } else {
                        // Nothing was bought: only gold and gems change, and the third stat is
                        // passed back unchanged.
                        player.setCurrencies(gold, gems, player.stats[2]);
                    }
                    return;
                }
                case 72: {
                    // the server's question before an animal is sold
                    in.readInt();
                    byte id = in.readByte();
                    // The leading int is skipped. The prompt text is optional: if no bytes remain,
                    // the default prompt string is used instead.
                    FarmScreen.getInstance().showChoice(id, in.available() > 0 ? in.readUTF() : Strings.actionPrompts[2]);
                    return;
                }
                case 73: {
                    byte id = in.readByte();
                    FarmScreen.removeObject(id, in.readInt());
                    return;
                }
                case 74: {
                    byte id = in.readByte();
                    short amount = in.readShort();
                    // The product flag is cleared on the shown animal before FarmScreen reacts; an
                    // unknown id skips this step but still reaches onAnimalCollect.
                    Animal animal = FarmScreen.findObjectById(id);
                    if (animal != null) {
                        animal.pendingHarvest = 0;
                        animal.productReady[0] = false;
                    }
                    FarmScreen.onAnimalCollect(id, amount);
                    return;
                }
                case 80:
                case 81:
                case 90:
                case 94: {
                    // more land (or a boost): the farm is laid out again with the new widths
                    boolean ok = in.readByte() == 1;
                    byte left = in.readByte();
                    byte right = in.readByte();
                    Actor player = GameMidlet.player;
                    player.setCurrencies(in.readInt(), in.readInt(), player.stats[2]);
                    if (ok && (left != FarmScreen.extraLeft || right != FarmScreen.extraRight)) {
                        FarmScreen.needsInit = true;
                        FarmScreen.getInstance().setRefresh(FarmScreen.ownerId, true);
                    }
                    DialogManager.dirty = true;
                    return;
                }
                case 83: {
                    short itemId = in.readShort();
                    FarmScreen.depositItem(itemId, in.readShort());
                    return;
                }
                case 84:
                case 86:
                case 93: {
                    // One byte is skipped, and only gold is replaced; gems and the third stat keep
                    // their current values.
                    in.readByte();
                    Actor player = GameMidlet.player;
                    player.setCurrencies(in.readInt(), player.stats[1], player.stats[2]);
                    DialogManager.dirty = true;
                    return;
                }
                // A short and a boolean are skipped, then gold, gems and exp are set before the
                // quest id and the cooldown.
                case 91: {
                    in.readShort();
                    in.readBoolean();
                    GameMidlet.player.setCurrencies(in.readInt(), in.readInt(), in.readInt());
                    FarmScreen.questId = in.readShort();
                    FarmScreen.cooldown = in.readInt();
                    DialogManager.dirty = true;
                    return;
                }
                case 92:
                    FarmScreen.questId = in.readShort();
                    FarmScreen.cooldown = in.readInt();
                    return;
                case 96: {
                    Vector rows = new Vector();
                    // Each row reads as rank, name and score, for example the second entry with
                    // name N and value 40 becomes "2. N 40"; the leading int of each entry is read
                    // and discarded.
                    byte n = in.readByte();
                    for (int i = 0; i < n; i++) {
                        in.readInt();
                        String name = in.readUTF();
                        rows.addElement(new MenuItem((i + 1) + ". " + name + " " + in.readInt(), 0));
                    }
                    FarmScreen.showMenu(rows);
                    return;
                }
                case 97: {
                    int earned = in.readInt();
                    int gold = in.readInt();
                    FarmScreen.getInstance().onItemSold(earned, gold, in.readShort());
                    return;
                }
                case 60:
                case 70:
                case 75:
                case 85:
                case 87:
                case 95:
                case 98:
                    // acknowledged (60 = the farm data is loaded); the farm reloads itself where it needs to
                    return;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
            // a short or foreign packet: dropped like PacketHandler drops its own
            return;
        }
        // Reached only through default.
        if (this.previous != null) {
            this.previous.handleMessage(pkt);
        }
    }

    /**
     * Overwritten by every readAnimal call, including those made while a whole farm is read.
     */
    private static int lastType;

    /**
     * Each shown animal is taken out of ActorRegistry.actors before the list is emptied, because
     * the loop needs the list to know what to remove.
     */
    private static void dropAnimals() {
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            ActorRegistry.actors.removeElement(FarmScreen.animals.elementAt(i));
        }
        FarmScreen.animals.removeAllElements();
    }

    /**
     * readFully throws if fewer than length bytes remain; handleMessage catches that and drops the
     * packet.
     */
    private static byte[] readBlob(DataInputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    /**
     * Ids below 50 go to low and all others to high; only ids of 100 and above look up a record
     * for their name. For example, with the seeds call, id 30 lands in seeds and id 120 lands in
     * tools, labelled from its record.
     */
    private static void readItems(DataInputStream in, Vector low, Vector high) throws IOException {
        short n = in.readShort();
        for (int i = 0; i < n; i++) {
            ItemData item = new ItemData();
            item.id = in.readShort();
            item.count = in.readShort();
            SpriteFrame record = item.id >= 100 ? FarmScreen.findRecord(item.id) : null;
            if (record != null) {
                item.name = record.label;
            }
            (item.id < 50 ? low : high).addElement(item);
        }
    }

    // ANIMAL; the kind of animal follows its type's category.
    private static Animal readAnimal(DataInputStream in) throws IOException {
        byte id = in.readByte();
        byte typeId = in.readByte();
        AnimalType type = GameData.findAnimalType(typeId);
        // An unknown type counts as category 0. Categories 1 to 4 choose the barn, coop, field and
        // pond kinds, and anything else becomes a herd animal.
        int category = type != null ? type.category : 0;
        Animal animal = category == 1 ? new BarnAnimal() : category == 2 ? new CoopAnimal() : category == 3 ? new FieldAnimal()
                : category == 4 ? (Animal) new PondAnimal() : new HerdAnimal();
        animal.id = id;
        animal.slot = id;
        animal.typeId = typeId;
        animal.age = in.readInt();
        animal.fullness = in.readByte();
        animal.sick = in.readBoolean();
        animal.pendingHarvest = in.readShort();
        // Derived flags: products are ready when pendingHarvest > 0, and the animal wants feed
        // below 50 fullness (49 yes, 50 no).
        animal.productReady[0] = animal.pendingHarvest > 0;
        animal.wantsFeed = animal.fullness < 50;
        lastType = typeId;
        return animal;
    }

    private static void readFarm(DataInputStream in) throws IOException {
        int owner = in.readInt();
        byte extraLeft = in.readByte();
        byte extraRight = in.readByte();
        short stage = in.readShort();
        int cooldown = in.readInt();
        int gold = in.readInt();
        int gems = in.readInt();
        int exp = in.readInt();
        Vector plots = new Vector();
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
            Plot plot = new Plot();
            // Plots are placed by the server's index, not by arrival order. If only indices 0 and
            // 3 arrive, the list grows to size 4 and the loop below fills 1 and 2 with blank
            // plots.
            int index = in.readShort();
            plot.type = in.readByte();
            plot.itemId = in.readByte();
            plot.growth = in.readInt();
            // Growth arrives in minutes and is stored in seconds, so 5 minutes gives 300.
            plot.elapsedTicks = plot.growth * 60L;
            plot.quality = in.readByte();
            byte flags = in.readByte();
            plot.thirsty = (flags & 1) != 0;
            plot.hasPests = (flags & 2) != 0;
            plot.hungry = (flags & 4) != 0;
            if (index >= plots.size()) {
                plots.setSize(index + 1);
            }
            plots.setElementAt(plot, index);
        }
        for (int i = 0; i < plots.size(); i++) {
            if (plots.elementAt(i) == null) {
                plots.setElementAt(new Plot(), i);
            }
        }
        Vector animals = new Vector();
        n = in.readByte();
        for (int i = 0; i < n; i++) {
            animals.addElement(readAnimal(in));
        }
        Vector seeds = new Vector();
        Vector harvest = new Vector();
        Vector tools = new Vector();
        Vector goods = new Vector();
        // The four calls follow the order of the lists in the packet. Items from the first list
        // with ids of 50 and above join tools, ahead of the third list's entries.
        readItems(in, seeds, tools);
        readItems(in, harvest, harvest);
        readItems(in, tools, tools);
        readItems(in, goods, goods);
        byte levelType = in.readByte();
        boolean auto = in.readBoolean();
        // Currencies are applied only when the player's own farm is read, never from a visited
        // farm.
        if (owner == GameMidlet.player.id) {
            GameMidlet.player.setCurrencies(gold, gems, exp);
        }
        boolean onFarmMap = ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53;
        // A farm that has no plots or blocks yet, or belongs to a different owner, is laid out
        // again once the player is on a farm map.
        if (onFarmMap && (owner != FarmScreen.ownerId || FarmScreen.plots == null || FarmScreen.getInstance().blocks == null)) {
            // the server has put the player on the farm map: this farm is laid out anew
            FarmScreen.needsInit = true;
        }
        // In the refresh branch only state is copied, and only to animals already shown; the fresh
        // list is still handed to load below.
        if (owner != FarmScreen.ownerId || !onFarmMap) {
            // another farm: its animals replace the shown ones
            dropAnimals();
        } else {
            // a refresh of the shown farm: the animals keep walking, their state is the server's
            for (int i = 0; i < animals.size(); i++) {
                Animal fresh = (Animal) animals.elementAt(i);
                Animal shown = FarmScreen.findObjectById(fresh.id);
                if (shown != null) {
                    shown.age = fresh.age;
                    shown.fullness = fresh.fullness;
                    shown.sick = fresh.sick;
                    shown.productReady[0] = fresh.productReady[0];
                    shown.wantsFeed = fresh.wantsFeed;
                    shown.pendingHarvest = fresh.pendingHarvest;
                }
            }
        }
        if (FarmScreen.producer == null) {
            // the production building of the farm
            FarmScreen.producer = new Creature();
            FarmScreen.producer.level = 1;
            FarmScreen.producer.kind = 900;
        }
        // The stock lists are loaded before the instance load, and blocks is read only after that,
        // so it reflects the new layout.
        FarmScreen.load(seeds, harvest, tools, goods, levelType, auto);
        FarmScreen.getInstance().load(owner, plots, animals, extraLeft, extraRight, stage, cooldown);
        Point3D[] blocks = FarmScreen.getInstance().blocks;
        // The map switches only from a non-farm map to the farm map named by levelType, and only
        // once the first block exists.
        if (ActorRegistry.mapId != 24 && ActorRegistry.mapId != 53 && (levelType == 24 || levelType == 53) && blocks != null && blocks[0] != null) {
            // the farm is laid out: the player is on the farm map (levelType) unless the server moved him there already
            ActorRegistry.mapId = levelType;
        }
        Creature hero = FarmScreen.producer;
        // Placed once per farm: 36 px right of the field origin and three tiles plus 12 px below
        // it. With tileSize 24 and an origin of (432, 96) that is (468, 180). The object list is
        // then re-sorted.
        if (FarmScreen.fieldOrigin != null && !ActorRegistry.objects.contains(hero)) {
            hero.x = FarmScreen.fieldOrigin.x + 36;
            hero.y = FarmScreen.fieldOrigin.y + 3 * ActorRegistry.tileSize + 12;
            ActorRegistry.objects.addElement(hero);
            ActorRegistry.sortObjects(ActorRegistry.objects);
        }
        GameCanvas.hideWaiting();
    }

    private static void readUseResult(DataInputStream in) throws IOException {
        int farm = in.readInt();
        byte target = in.readByte();
        byte result = in.readByte();
        String message = in.readUTF();
        int gold = in.readInt();
        int gems = in.readInt();
        int exp = in.readInt();
        int itemId = -1;
        // Uses the oldest waiting request for the same target and consumes it, so two uses on one
        // target match their replies in the order they were sent.
        for (int i = 0; i < uses.size(); i++) {
            int[] use = (int[]) uses.elementAt(i);
            if (use[0] == target) {
                itemId = use[1];
                uses.removeElementAt(i);
                break;
            }
        }
        // With no matching request itemId is -1; its record is looked up anyway, but the success
        // branch below is skipped.
        SpriteFrame record = FarmScreen.findRecord(itemId);
        if (result == 1 && farm == FarmScreen.ownerId && itemId != -1) {
            ItemData stock = ItemData.find(FarmScreen.supplies, itemId);
            // One unit is taken from the stock, and the entry is removed when it reaches zero.
            if (stock != null && --stock.count <= 0) {
                FarmScreen.supplies.removeElement(stock);
            }
            // An item with no record, a category 0 record, or item 100 acts on a plot; anything
            // else is applied to the animal with the target id.
            boolean onPlot = record == null || record.category == 0 || itemId == 100;
            if (onPlot && FarmScreen.plots != null && target >= 0 && target < FarmScreen.plots.size()) {
                Plot plot = (Plot) FarmScreen.plots.elementAt(target);
                int old = plot.quality;
                byte kind = record != null ? record.kind : 0;
                // Only one effect applies per use: item 100 clears hungry, kind 3 clears thirsty,
                // kind 7 clears pests, and any other item sets quality to 100. The float text
                // compares quality before and after.
                if (itemId == 100) {
                    plot.hungry = false;
                } else if (kind == 3) {
                    plot.thirsty = false;
                } else if (kind == 7) {
                    plot.hasPests = false;
                } else {
                    plot.quality = 100;
                }
                FarmScreen.showFloatText(old, plot.quality, plot, null);
            } else {
                Animal animal = FarmScreen.findObjectById(target);
                if (animal != null && record != null) {
                    int old = animal.fullness;
                    // Item 121 clears sickness, kind 4 clears the second product flag, and kinds 5
                    // and 6 fill the animal. The float text shows fullness even when it did not
                    // change.
                    if (itemId == 121) {
                        animal.sick = false;
                    } else if (record.kind == 4) {
                        animal.productReady[1] = false;
                    } else if (record.kind == 5 || record.kind == 6) {
                        animal.fullness = 100;
                        animal.wantsFeed = false;
                    }
                    FarmScreen.showFloatText(old, animal.fullness, null, animal);
                }
            }
        }
        // Runs for every reply, including failures and uses on other farms, with the server's
        // message and totals.
        FarmScreen.onActionResult(farm, target, result, message, gold, gems, exp);
    }
}
