package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/*
 * The farm's reply handler: the server answers each farm request with the same opcode. It is PacketHandler's
 * fallback handler while the farm is used (install() before a farm request, uninstall() when leaving); packets it
 * does not know go on to the handler it replaced.
 * Replies (b byte, s short, i int, u UTF):
 *  60 farm data versions: b n, n x s slotVersion, i mapVersion, i eventVersion (the client then loads what changed and sends 60)
 *  54 image slot: s index, s version, s len, png | 55 tiles: rest = blob | 56 game data: rest = blob | 63 icon: s id, s len, png
 *  61/69 farm: i owner, b extraLeft, b extraRight, s stage, i cooldown, b levelType, b auto,
 *     b n x plot {b type, b itemId, s growthMinutes, b quality, b decay, b flags(1 thirsty, 2 pests, 4 hungry)},
 *     b n x animal {b id, b typeId, b kind(1 field, 2 barn, 3 coop, 4 pond, 5 herd, else plain), s x, s y, i ageMinutes,
 *       b fullness, b flags(1 sick, 2 product, 4 second product, 8 wants feed), b pending},
 *     then seeds, harvest, tools, goods: each b n x {s id, s count},
 *     then the production building: s level, s iconId, s productIconId, s stock, i secondsLeft
 *  62 buy: s id, b count, i gold, i gems, i exp | 71 buy animal: b typeId, b count, i gold, i gems, i exp
 *  64 plant: i farm, b plot, b seed (-1 cleared) | 66 harvest: i farm, b plot, s amount
 *  65 use item: i farm, b target, s itemId, b result (1 = used), u message, i gold, i gems, i exp
 *  67 sell stack: i earned, i gold, s itemId | 72 sell animal question: b code, u text | 73 animal sold: b id, i gold
 *  74 collect: b id, s amount | 91/92 quest: s stage, i cooldown, u message | 96 ranking: b n x {u name, i score}
 *  70, 75, 80-87, 90, 93-95, 98 prompt (82 answers an icon-menu pick; -105 lists them): b kind (0 message u, 1 question i id + u, 2 yes/no u, 3 reload farm,
 *     4 building product s itemId + s count, 5 building state s stock + i secondsLeft)
 */
public final class FallbackHandlers extends BaseHandler implements MessageHandler {
    public static FallbackHandlers instance;
    private MessageHandler previous;

    // Makes this the packet fallback while the farm is used.
    public static void install() {
        if (instance == null) {
            instance = new FallbackHandlers();
        }
        PacketHandler hub = PacketHandler.getInstance();
        if (hub.fallbackHandler != instance) {
            instance.previous = hub.fallbackHandler;
            hub.fallbackHandler = instance;
        }
    }

    // Gives the fallback back to the handler that had it before.
    public static void uninstall() {
        PacketHandler hub = PacketHandler.getInstance();
        if (instance != null && hub.fallbackHandler == instance) {
            hub.fallbackHandler = instance.previous;
            instance.previous = null;
        }
    }

    public final void handleMessage(DataPacket pkt) {
        DataInputStream in = pkt.getDataIn();
        try {
            switch (pkt.type) {
                case 54: {
                    short index = in.readShort();
                    short version = in.readShort();
                    GameData.updateImage(index, version, readBlob(in, in.readShort()));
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
                case 60: {
                    byte n = in.readByte();
                    short[] versions = new short[n];
                    for (int i = 0; i < n; i++) {
                        versions[i] = in.readShort();
                    }
                    GameData.initialize(n, versions, in.readInt(), in.readInt());
                    return;
                }
                case 63: {
                    short id = in.readShort();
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
                    readFarm(in);
                    return;
                case 62: {
                    ItemData item = new ItemData();
                    item.id = in.readShort();
                    item.count = in.readByte();
                    FarmScreen.addItem(item, in.readInt(), in.readInt(), in.readInt());
                    return;
                }
                case 71: {
                    ItemData item = new ItemData();
                    item.id = in.readByte();
                    item.count = in.readByte();
                    FarmScreen.addItem(item, in.readInt(), in.readInt(), in.readInt());
                    if (ActorRegistry.level != 24 && ActorRegistry.level != 53) {
                        // the next farm load takes the server's animal list
                        FarmScreen.objects.removeAllElements();
                    }
                    return;
                }
                case 64: {
                    int farm = in.readInt();
                    byte plot = in.readByte();
                    byte seed = in.readByte();
                    if (farm == FarmScreen.worldId && seed != -1 && FarmScreen.tiles != null && plot >= 0 && plot < FarmScreen.tiles.size()) {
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
                    if (farm == FarmScreen.worldId && FarmScreen.tiles != null && plot >= 0 && plot < FarmScreen.tiles.size()) {
                        FarmScreen.onHarvest(plot, amount);
                    }
                    return;
                }
                case 67: {
                    int earned = in.readInt();
                    int gold = in.readInt();
                    FarmScreen.getInstance().onItemSold(earned, gold, in.readShort());
                    return;
                }
                case 72: {
                    byte code = in.readByte();
                    FarmScreen.getInstance().showChoice(code, in.readUTF());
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
                    Animal animal = FarmScreen.findObjectById(id);
                    if (animal != null) {
                        animal.pendingHarvest = 0;
                        animal.canInteract[0] = false;
                    }
                    FarmScreen.onAnimalCollect(id, amount);
                    return;
                }
                case 91:
                case 92: {
                    FarmScreen.stage = in.readShort();
                    FarmScreen.cooldown = in.readInt();
                    String message = in.readUTF();
                    if (message.length() > 0) {
                        GameCanvas.showMessage(message);
                    }
                    return;
                }
                case 96: {
                    Vector rows = new Vector();
                    byte n = in.readByte();
                    for (int i = 0; i < n; i++) {
                        String name = in.readUTF();
                        rows.addElement(new MenuItem((i + 1) + ". " + name + " " + in.readInt(), 0));
                    }
                    FarmScreen.showMenu(rows);
                    return;
                }
                case 70:
                case 75:
                case 80:
                case 81:
                case 82:
                case 83:
                case 84:
                case 85:
                case 86:
                case 87:
                case 90:
                case 93:
                case 94:
                case 95:
                case 98:
                    readPrompt(in);
                    return;
                default:
                    break;
            }
        } catch (IOException e) {
            return;
        }
        if (this.previous != null) {
            this.previous.handleMessage(pkt);
        }
    }

    private static byte[] readBlob(DataInputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    private static void readPrompt(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        FarmScreen farm = FarmScreen.getInstance();
        if (kind == 0) {
            GameCanvas.showMessage(in.readUTF());
        } else if (kind == 1) {
            int id = in.readInt();
            farm.showTitledMessage(id, in.readUTF());
        } else if (kind == 2) {
            FarmScreen.showDialog(in.readUTF());
        } else if (kind == 3) {
            farm.setRefresh(FarmScreen.worldId, true);
        } else if (kind == 4) {
            short itemId = in.readShort();
            FarmScreen.depositItem(itemId, in.readShort());
        } else if (kind == 5 && FarmScreen.hero != null) {
            FarmScreen.hero.spreadCount = in.readShort();
            FarmScreen.hero.timeLeft = in.readInt();
        }
    }

    private static Vector readItems(DataInputStream in) throws IOException {
        Vector items = new Vector();
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
            ItemData item = new ItemData();
            item.id = in.readShort();
            item.count = in.readShort();
            SpriteFrame record = item.id >= 100 ? FarmScreen.findRecord(item.id) : null;
            if (record != null) {
                item.name = record.label;
            }
            items.addElement(item);
        }
        return items;
    }

    private static void readFarm(DataInputStream in) throws IOException {
        int owner = in.readInt();
        byte extraLeft = in.readByte();
        byte extraRight = in.readByte();
        short stage = in.readShort();
        int cooldown = in.readInt();
        byte levelType = in.readByte();
        boolean auto = in.readBoolean();
        Vector plots = new Vector();
        byte n = in.readByte();
        for (int i = 0; i < n; i++) {
            Plot plot = new Plot();
            plot.type = in.readByte();
            plot.itemId = in.readByte();
            plot.growth = in.readShort();
            plot.elapsedTicks = plot.growth * 60L;
            plot.quality = in.readByte();
            plot.decay = in.readByte();
            byte flags = in.readByte();
            plot.thirsty = (flags & 1) != 0;
            plot.hasPests = (flags & 2) != 0;
            plot.hungry = (flags & 4) != 0;
            plots.addElement(plot);
        }
        Vector animals = new Vector();
        n = in.readByte();
        for (int i = 0; i < n; i++) {
            byte id = in.readByte();
            byte typeId = in.readByte();
            byte kind = in.readByte();
            Animal animal = kind == 1 ? new FieldAnimal() : kind == 2 ? new BarnAnimal() : kind == 3 ? new CoopAnimal()
                    : kind == 4 ? new PondAnimal() : kind == 5 ? new HerdAnimal() : new Animal();
            animal.id = id;
            animal.slot = id;
            animal.typeId = typeId;
            animal.x = in.readShort();
            animal.y = in.readShort();
            animal.age = in.readInt();
            animal.fullness = in.readByte();
            byte flags = in.readByte();
            animal.sick = (flags & 1) != 0;
            animal.canInteract[0] = (flags & 2) != 0;
            animal.canInteract[1] = (flags & 4) != 0;
            animal.ready = (flags & 8) != 0;
            animal.pendingHarvest = in.readByte();
            animals.addElement(animal);
        }
        Vector seeds = readItems(in);
        Vector harvest = readItems(in);
        Vector tools = readItems(in);
        Vector goods = readItems(in);
        // the production building
        Creature hero = FarmScreen.hero != null ? FarmScreen.hero : new Creature();
        hero.level = in.readShort();
        hero.spriteId = in.readShort();
        hero.frameId = in.readShort();
        hero.spreadCount = in.readShort();
        hero.timeLeft = in.readInt();
        hero.kind = 900;
        FarmScreen.hero = hero;
        if (owner != FarmScreen.worldId || ActorRegistry.level != 24 && ActorRegistry.level != 53) {
            // another farm: its animals replace the shown ones
            FarmScreen.objects.removeAllElements();
        }
        FarmScreen.load(seeds, harvest, tools, goods, levelType, auto);
        FarmScreen.getInstance().load(owner, plots, animals, extraLeft, extraRight, stage, cooldown);
        if (FarmScreen.maxTile != null && !ActorRegistry.objects.contains(hero)) {
            hero.x = FarmScreen.maxTile.x + 36;
            hero.y = FarmScreen.maxTile.y + 3 * ActorRegistry.tileSize + 12;
            ActorRegistry.objects.addElement(hero);
            ActorRegistry.sortObjects(ActorRegistry.objects);
        }
        GameCanvas.hideWaiting();
    }

    private static void readUseResult(DataInputStream in) throws IOException {
        int farm = in.readInt();
        byte target = in.readByte();
        short itemId = in.readShort();
        byte result = in.readByte();
        String message = in.readUTF();
        int gold = in.readInt();
        int gems = in.readInt();
        int exp = in.readInt();
        SpriteFrame record = FarmScreen.findRecord(itemId);
        if (result == 1 && farm == FarmScreen.worldId) {
            ItemData stock = ItemData.find(FarmScreen.orders, itemId);
            if (stock != null && --stock.count <= 0) {
                FarmScreen.orders.removeElement(stock);
            }
            boolean onPlot = record == null || record.category == 0 || itemId == 100;
            if (onPlot && FarmScreen.tiles != null && target >= 0 && target < FarmScreen.tiles.size()) {
                Plot plot = (Plot) FarmScreen.tiles.elementAt(target);
                int old = plot.quality;
                byte toolKind = record != null ? record.kind : 0;
                if (itemId == 100) {
                    plot.hungry = false;
                } else if (toolKind == 3) {
                    plot.thirsty = false;
                } else if (toolKind == 7) {
                    plot.hasPests = false;
                } else {
                    plot.quality = 100;
                }
                FarmScreen.showFloatText(old, plot.quality, plot, null);
            } else {
                Animal animal = FarmScreen.findObjectById(target);
                if (animal != null && record != null) {
                    int old = animal.fullness;
                    if (itemId == 121) {
                        animal.sick = false;
                    } else if (record.kind == 4) {
                        animal.canInteract[1] = false;
                    } else if (record.kind == 5 || record.kind == 6) {
                        animal.fullness = 100;
                        animal.ready = false;
                    }
                    FarmScreen.showFloatText(old, animal.fullness, null, animal);
                }
            }
        }
        FarmScreen.onActionResult(farm, target, result, message, gold, gems, exp);
    }
}
