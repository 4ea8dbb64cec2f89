package unnamed;

import a.GameMidlet;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FarmScreen extends BaseScreen {
    public static FarmScreen instance;
    // Id of the player whose farm is shown
    public static int ownerId;
    private String title;

    // Plots of the farm
    public static Vector plots;
    // Seeds of the player
    private static Vector seeds;
    // Tools and feed of the player
    public static Vector supplies;
    // Goods produced on the farm
    public static Vector goods;
    // Harvested crops and animal products
    public static Vector harvest;
    public static Vector leftSlots;
    public static Vector rightSlots;
    // Animals on the farm
    public static Vector animals;
    // Feed drops thrown to the animals
    public static Vector[] pools;

    public static Image[] tileImages;
    public static String tag;
    public static Image bannerImage;
    public static Image iconImage2;
    public static Image cursorIcon;
    public static SparkEffect slotIcon;
    public static SparkEffect cropIcon;
    public static SparkEffect panelIcon;
    public static SparkEffect buttonIcon;
    public static SparkEffect markerIcon;
    public static SparkEffect spriteIcon;

    public Point3D[] blocks;
    private Vector pendingList;
    public static int coopWidth;
    public static int fieldWidth;
    private byte[] stateCodes = {33, 34, 35, 36, 37};
    private byte[] altStateCodes = {119, 120, 121, 122, 123};
    private Vector deferredActions = new Vector();

    public static boolean pendingMenu;
    public static boolean autoMode;
    public static Point3D cursor;
    public static Point3D titleAnchor;
    public static Point3D coopOrigin;
    public static Point3D fieldOrigin;
    public static byte mode;
    public static byte frame;
    private Point3D target;
    private int animStep;
    private static int slotsPerBlock;
    private static int blockWidth;
    public static int pendingIndex;
    public static int selected;
    private int tick;
    private long lastActionTime;
    private long lastSecondTime;
    private static int idleCounter;
    private static final byte[][] animFrames;

    private static MenuItem idleMode;
    private static MenuItem defaultMode;
    private static MenuItem pickMode;
    private static MenuItem placeMode;
    private static MenuItem cancelMode;
    private static MenuItem confirmMode;
    public static Creature producer;
    private MenuItem tapMode;
    private MenuItem dragMode;

    public Vector menuItems = new Vector();
    private boolean placing = false;
    private boolean harvesting = false;
    public static int pendingAction;
    Animal focusedObject;
    private long lastAnimTime = -1L;
    public static boolean selecting;
    private boolean returning;
    private Vector queuedTargets = new Vector();
    private boolean touched = false;
    private int animPhase = 0;
    public static byte levelType;
    public static byte extraLeft;
    public static byte extraRight;
    public static boolean needsInit;
    public static int savedX;
    public static int savedY;
    public static int cooldown;
    public static short questId;
    private boolean refreshOnEnter = true;
    private int actionIndex = 0;
    public static int pendingX;
    public static int pendingY;
    private static final String[] labels2;

    static {
        String[] decodedLabels = new String[14];
        for (int i = 0; i < decodedLabels.length; i++) {
            decodedLabels[i] = "";
        }
        int count = 0;
        String encoded = "";
        int length = ""
                .length();
        char chunk = '\u0005';
        int pos = -1;
        decode: while (true) {
            pos++;
            String piece = pos < length ? encoded.substring(pos, pos + chunk) : "";
            int pass = -1;
            while (true) {
                String decoded = toXorString(toXorChars(piece));
                switch (pass) {
                    case 0:
                        {
                            decodedLabels[count++] = decoded;
                            if ((pos += chunk) < length) {
                                chunk = encoded.charAt(pos);
                                break;
                            }
                            labels2 = decodedLabels;
                            FarmScreen.seeds = new Vector();
                            FarmScreen.supplies = new Vector();
                            FarmScreen.goods = new Vector();
                            FarmScreen.animals = new Vector();
                            FarmScreen.pools = new Vector[2];
                            FarmScreen.pendingMenu = false;
                            FarmScreen.autoMode = false;
                            FarmScreen.mode = -1;
                            FarmScreen.slotsPerBlock = 12;
                            FarmScreen.blockWidth = 4;
                            FarmScreen.pendingIndex = -1;
                            FarmScreen.selected = -1;
                            FarmScreen.idleCounter = 0;

                            byte[][] frames = new byte[5][10];

                            frames[0][5] = 1;
                            frames[0][6] = 1;
                            frames[0][7] = 1;
                            frames[0][8] = 1;
                            frames[0][9] = 1;

                            frames[1][0] = 2;
                            frames[1][1] = 2;
                            frames[1][2] = 2;
                            frames[1][3] = 2;
                            frames[1][4] = 2;

                            frames[1][5] = 3;
                            frames[1][6] = 3;
                            frames[1][7] = 3;
                            frames[1][8] = 3;
                            frames[1][9] = 3;

                            frames[2][0] = 4;
                            frames[2][1] = 4;
                            frames[2][2] = 4;
                            frames[2][3] = 4;
                            frames[2][4] = 4;

                            frames[2][5] = 5;
                            frames[2][6] = 5;
                            frames[2][7] = 5;
                            frames[2][8] = 5;
                            frames[2][9] = 5;

                            frames[3][0] = 6;
                            frames[3][1] = 6;
                            frames[3][2] = 6;
                            frames[3][3] = 6;
                            frames[3][4] = 6;

                            frames[3][5] = 7;
                            frames[3][6] = 7;
                            frames[3][7] = 7;
                            frames[3][8] = 7;
                            frames[3][9] = 7;

                            frames[4][0] = 8;
                            frames[4][1] = 8;
                            frames[4][2] = 8;
                            frames[4][3] = 8;
                            frames[4][4] = 8;

                            frames[4][5] = 9;
                            frames[4][6] = 9;
                            frames[4][7] = 9;
                            frames[4][8] = 9;
                            frames[4][9] = 9;

                            animFrames = frames;

                            FarmScreen.pendingAction = -1;
                            FarmScreen.selecting = false;
                            FarmScreen.needsInit = false;
                            FarmScreen.savedX = -1;
                            FarmScreen.savedY = -1;
                            FarmScreen.questId = 0;
                            break decode;
                        }
                    default:
                        decodedLabels[count++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = encoded.charAt(pos);
                            continue decode;
                        }
                        encoded = "";
                        length = "".length();
                        chunk = '\u0002';
                        pos = -1;
                        break;
                }
                pos++;
                piece = pos < length ? encoded.substring(pos, pos + chunk) : "";
                pass = 0;
            }
        }
    }

    // =========================================================================
    // Lifecycle & Setup
    // =========================================================================

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    public final void show() {
        super.show();
    }

    /**
     * Loads the farm images from the resource archive once.
     */
    public static void loadImages() {
        if (markerIcon != null) {
            return;
        }
        ResourceArchive.load(Strings.farmArchive);
        bannerImage = ResourceArchive.getImage(labels2[9]);
        markerIcon = SparkEffect.create(labels2[7], 24 * Scale.factor, 24 * Scale.factor);
        slotIcon = SparkEffect.create(labels2[12], 16 * Scale.factor, 16 * Scale.factor);
        tileImages = new Image[2];
        tileImages[0] = ResourceArchive.getImage("");
        tileImages[1] = ResourceArchive.getImage("");
        cropIcon = SparkEffect.create(labels2[5], 13 * Scale.factor, 9 * Scale.factor);
        panelIcon = SparkEffect.create("", 27 * Scale.factor, 17 * Scale.factor);
        buttonIcon = SparkEffect.create(labels2[13], 13 * Scale.factor, 13 * Scale.factor);
        cursorIcon = ResourceArchive.getImage(labels2[0]);
        ResourceArchive.release();
        // missing art: transparent placeholders of the images' sizes
        bannerImage = orBlank(bannerImage, 40, 24);
        cursorIcon = orBlank(cursorIcon, 9, 9);
        tileImages[0] = orBlank(tileImages[0], 24, 24);
        tileImages[1] = orBlank(tileImages[1], 24, 24);
    }

    private static Image orBlank(Image image, int w, int h) {
        return image != null ? image : Image.createRGBImage(new int[w * h * Scale.factor * Scale.factor], w * Scale.factor, h * Scale.factor, true);
    }

    public final void initModes() {
        idleMode = new MenuItem(Strings.selectLabel, 0);
        defaultMode = new MenuItem(Strings.menuLabel, 7);
        pickMode = new MenuItem(null, 2);
        placeMode = new MenuItem(null, 3);
        leftCommand = defaultMode;
    }

    public FarmScreen() {
        pools[0] = new Vector();
        pools[1] = new Vector();
        this.initModes();
        ResourceArchive.load(Strings.farmArchive);
        iconImage2 = ResourceArchive.getImage(labels2[1]);
        iconImage2 = orBlank(iconImage2, 13, 13);
        spriteIcon = SparkEffect.create(labels2[4], 9 * Scale.factor, 13 * Scale.factor);
        ResourceArchive.release();
        this.initMenus();
        loadImages();
        cancelMode = new MenuItem(Strings.cancelLabel, 8);
        confirmMode = new MenuItem(Strings.nextLabel, 9);
        this.tapMode = new MenuItem(Strings.nextLabel, 16, this);
        this.dragMode = new MenuItem(Strings.exitLabel, 18, this);
    }

    private void buildFeedMenu() {
        Vector menuItems = new Vector();
        for (int index = 0; index < supplies.size(); ++index) {
            ItemData itemStats = (ItemData) supplies.elementAt(index);
            SpriteFrame record = findRecord(itemStats.id);
            if (record.kind == 5 && (record.category == 4 || record.category == 101)) {
                menuItems.addElement(new ForwardingItem(record.label, new DropFeedAction(this, itemStats), record));
            }
        }
        showMenu(menuItems);
    }

    private void initMenus() {
        this.menuItems.addElement(HomeScreen.getInstance().menuCommand);
        this.menuItems.addElement(new MenuItem(Strings.closeLabel, 20));
    }

    private void buildSeedMenu() {
        Vector menuItems = new Vector();
        for (int index = 0; index < seeds.size(); ++index) {
            ItemData itemStats = (ItemData) seeds.elementAt(index);
            if (GameData.findCrop((int) itemStats.id) != null) {
                menuItems.addElement(new ItemIcon(itemStats.name + "" + itemStats.count + "", index, itemStats));
            }
        }
        showMenu(menuItems);
    }

    public final void hide() {
        GameCanvas.back();
        ScreenManager.getInstance().open(8);
    }

    // =========================================================================
    // Interaction & Input
    // =========================================================================

    private void handleTap() {
        int plotIndex;
        if ((plotIndex = findSlotIndex(cursor.x, cursor.y)) - plots.size() == 0) {
            GameCanvas.back();
            ItemPackets.getInstance().requestFarm(ownerId);
            return;
        }
        if (plotIndex >= 0 && plotIndex < plots.size()) {
            Plot plot;
            if ((plot = (Plot) plots.elementAt(plotIndex)).stage == 5) {
                this.harvestSelected();
                return;
            }
            if (plot.itemId == -1 && (plot.type == 1 && plot.tileCode == this.stateCodes[1] || plot.type == 2 && plot.tileCode == this.altStateCodes[1])) {
                if (seeds.size() == 0) {
                    GameCanvas.showMessage(Strings.noSeedsMessage);
                    return;
                }
                if (mode == -1) {
                    Vector menuItems = new Vector();
                    int index = this.findSlotIndex(cursor.x, cursor.y);
                    Plot current = (Plot) plots.elementAt(index);
                    Plot previous = null;
                    if (index > 0) {
                        previous = (Plot) plots.elementAt(index - 1);
                    }
                    for (int i = 0; i < seeds.size(); i++) {
                        ItemData itemStats = (ItemData) seeds.elementAt(i);
                        if (GameData.findCrop((int) itemStats.id) != null) {
                            menuItems.addElement(new ResourceIcon(itemStats.name + "" + itemStats.count + "", i, itemStats));
                        }
                    }
                    if (ownerId == GameMidlet.player.id && (current.type == 1 && index == 0 || index > 0 && current.type < previous.type)) {
                        menuItems.addElement(new FixedIcon(Strings.expandLabel));
                    }
                    showMenu(menuItems);
                    return;
                }
                return;
            }
            int index = this.findSlotIndex(cursor.x, cursor.y);
            Plot current = (Plot) plots.elementAt(index);
            Plot previous = null;
            if (index > 0) {
                previous = (Plot) plots.elementAt(index - 1);
            }
            FixedSpriteMenuItem expandItem = null;
            if (ownerId == GameMidlet.player.id && (current.type == 1 && index == 0 || index > 0 && current.type < previous.type)) {
                expandItem = new FixedSpriteMenuItem(Strings.expandLabel);
            }
            if (plot.itemId != -1 && plot.stage < 6 && plot.tileCode == 36) {
                this.runOrQueue(new CollectTask(this));
            }
            if (plot.itemId == -1 || plot.stage >= 6) {
                ClearPlotTask clearTask = new ClearPlotTask(this, plot);
                if (expandItem != null) {
                    Vector subMenuItems = new Vector();
                    subMenuItems.addElement(new HudBar(Strings.clearLabel, clearTask));
                    subMenuItems.addElement(expandItem);
                    showMenu(subMenuItems);
                    return;
                }
                this.runOrQueue(clearTask);
            }
            if (plot.itemId != -1 && plot.stage < 6 && index < plots.size() && supplies.size() > 0) {
                if (plot.hasPests) {
                    this.findAndStart(index, 7);
                } else if (plot.thirsty) {
                    this.findAndStart(index, 3);
                } else if (plot.quality < 80) {
                    this.findAndStart(index, 2);
                }
            }
            if (mode == -1) {
                Vector menuItems = new Vector();
                menuItems.addElement(new ScreenMenuItem(Strings.infoLabel));
                if (ownerId == GameMidlet.player.id) {
                    menuItems.addElement(new StatusBar(Strings.clearLabel, new ConfirmAction2(this, plot)));
                }
                if (expandItem != null) {
                    menuItems.addElement(expandItem);
                }
                for (int i = 0; i < supplies.size(); i++) {
                    ItemData itemStats;
                    SpriteFrame record;
                    if ((record = findRecord((itemStats = (ItemData) supplies.elementAt(i)).id)).category == 0
                            && (record.kind == 3 && plot.thirsty || record.kind == 7 && plot.hasPests || record.kind != 3 && record.kind != 7)) {
                        String title = record.label + "" + itemStats.count + "";
                        menuItems.addElement(new ForwardingItem(title, i, record));
                    }
                }
                showMenu(menuItems);
                return;
            }
        }
    }

    /**
     * Helper to show a yes/no dialog.
     */
    public static void showDialog(String question) {
        Vector menuItems = new Vector();
        menuItems.addElement(new MenuItem(Strings.yesLabel, 51));
        menuItems.addElement(new MenuItem(Strings.noLabel, 52));
        menuItems.addElement(GameCanvas.cancelCommand);
        GameCanvas.openMenu(question, menuItems);
    }

    // Runs the action now, or after the running tool animation has finished
    private void runOrQueue(Action action) {
        if (mode != -1) {
            this.deferredActions.addElement(action);
            return;
        }
        action.execute();
    }

    private boolean findAndStart(int plotIndex, int kind) {
        boolean found = false;
        for (int i = 0; i < supplies.size(); i++) {
            SpriteFrame record;
            if ((record = findRecord(((ItemData) supplies.elementAt(i)).id)).category == 0 && record.kind == kind) {
                this.runOrQueue(new UseToolTask(this, record, plotIndex));
                found = true;
                break;
            }
        }
        if (!found) {
            GameCanvas.showMessage(Strings.noToolMessage);
        }
        return found;
    }

    public static void showMenu(Vector vector) {
        int width = ActorRegistry.tileSize * Scale.factor;
        if (GameCanvas.compact) {
            int compactWidth = width / 3;
        }
        PopupMenu.getInstance().showItems(vector, GameCanvas.focusIndex);
    }

    public final void onMenuAction(int menuCode) {
        switch (menuCode) {
            case 0:
                GameCanvas.openForm(Strings.farmMenuTitle, 1, this);
                return;
            case 1:
                ItemPackets.getInstance().requestFarm((short) -1);
                DialogManager.getInstance().close();
                return;
            case 2:
                DialogManager.getInstance().close();
                if (cooldown == 0) {
                    BaseHandler handler;
                    (handler = ItemPackets.getInstance()).startPacket((byte) 92);
                    handler.sendPacket();
                    return;
                }
                ItemPackets.getInstance().requestUpgrade(0);
                return;
            case 3:
                ItemPackets.getInstance().buyExpansion(1, 0);
                return;
            case 4:
                ItemPackets.getInstance().buyExpansion(1, 1);
                return;
            case 5:
                ItemPackets.getInstance().buyDecoration(1, 0);
                return;
            case 6:
                ItemPackets.getInstance().buyDecoration(1, 1);
                return;
            case 7:
                ItemPackets.getInstance().requestFeed(1);
                return;
            case 8:
                ItemPackets.getInstance().requestCollect(1);
                return;
            case 9:
                ItemPackets.getInstance().buyBoost(1, 1);
                return;
            case 10:
                ItemPackets.getInstance().buyBoost(1, 2);
                return;
            case 11:
                ItemPackets.getInstance().requestUpgrade(1);
                return;
            case 12:
                GameCanvas.showPrompt(Strings.buyPrompt, new ResetAction());
                return;
            case 13:
                ItemPackets.getInstance().buyTool(1, 1);
                return;
            case 14:
                ItemPackets.getInstance().buyTool(1, 2);
                return;
            case 15:
                FriendsScreen.getInstance().open(true);
                return;
            case 16:
                ItemPackets.getInstance().requestRanking();
                return;
            case 17:
                {
                    BaseHandler handler;
                    (handler = ItemPackets.getInstance()).startPacket((byte) 95);
                    handler.sendPacket();
                    return;
                }
            case 18:
                getInstance().leaveFarm();
                return;
            case 19:
                {
                    BaseHandler handler;
                    (handler = ItemPackets.getInstance()).startPacket((byte) 98);
                    handler.sendPacket();
                    return;
                }
            case 20:
                leftCommand = null;
                break;
            default:
                break;
        }
    }

    public final void onSubAction(int menuCode, int choice) {
        switch (menuCode) {
            case 1:
                this.beginAction((byte) 1, pendingIndex);
                return;
            case 2:
                if (ActorRegistry.selected != null) {
                    GameCanvas.refresh();
                    ItemPackets.getInstance().visitAnimal(ownerId, ((Actor) ActorRegistry.selected).id);
                    return;
                }
                break;
            case 3:
                if (ActorRegistry.selected != null) {
                    AnimalType animalType = GameData.findAnimalType(findObjectById(((Actor) ActorRegistry.selected).id).typeId);
                    for (int k = 0; k < supplies.size(); k++) {
                        if (choice == k) {
                            this.spawnParticles((ItemData) supplies.elementAt(k), animalType.category == 1 ? 0 : 1);
                        }
                    }
                    return;
                }
                break;
            case 4:
                if (ActorRegistry.selected != null) {
                    for (int l = 0; l < supplies.size(); l++) {
                        if (choice == l) {
                            ItemData itemStats = (ItemData) supplies.elementAt(l);
                            this.queueAction(findRecord(itemStats.id), itemStats.id, (Animal) ActorRegistry.selected);
                        }
                    }
                    return;
                }
                break;
            case 5:
                for (int index = 0; index < seeds.size(); index++) {
                    if (index == choice) {
                        int cell;
                        if ((cell = this.findSlotIndex(cursor.x, cursor.y)) >= plots.size()) {
                            return;
                        }
                        plantSeed(index, cell);
                    }
                }
                return;
            case 6:
                for (int index = 0; index < supplies.size(); index++) {
                    if (index == choice) {
                        ItemData toolItem;
                        if ((toolItem = (ItemData) supplies.elementAt(index)).count > 0) {
                            int cell;
                            if ((cell = this.findSlotIndex(cursor.x, cursor.y)) < plots.size() && supplies.size() != 0) {
                                SpriteFrame record;
                                byte kind;
                                if ((kind = (record = findRecord(toolItem.id)).kind) != 7) {
                                    if (kind == 1) {
                                        this.beginAction((byte) 2, record.id);
                                    } else {
                                        this.beginAction(kind, (int) record.id);
                                    }
                                }
                                ItemPackets.getInstance().useItem(ownerId, cell, record.id);
                            }
                        } else {
                            GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.itemPrefix)).append(toolItem.name).toString());
                        }
                    }
                }
                return;
            case 7:
                this.enterSelectMode(choice);
                return;
            case 8:
                this.onMenuSelect(5, -1);
                this.buildSeedMenu();
                return;
            case 9:
                this.harvesting = true;
                this.enterSelectMode(0);
                return;
            case 10:
                // Walks through the animals and offers the first pending care action
                pendingMenu = true;
                for (int index = this.actionIndex; index < animals.size(); index++) {
                    Animal animal = (Animal) animals.elementAt(index);
                    boolean done;
                    if (animal.productReady[1]) {
                        ActorRegistry.selected = animal;
                        Camera.getInstance().setTarget(animal.x * Scale.factor, animal.y * Scale.factor);
                        Camera.locked = true;
                        centerCommand = new MenuItem(Strings.collectLabel, new CollectExtraAction(this, animal));
                        leftCommand = cancelMode;
                        rightCommand = confirmMode;
                        done = true;
                    } else if (animal.productReady[0]) {
                        ActorRegistry.selected = animal;
                        Camera.getInstance().setTarget(animal.x * Scale.factor, animal.y * Scale.factor);
                        Camera.locked = true;
                        centerCommand = new MenuItem(Strings.collectLabel, new CollectProductAction(this, animal));
                        leftCommand = cancelMode;
                        rightCommand = confirmMode;
                        done = true;
                    } else if (animal.sick && !(animal instanceof PondAnimal) && !(animal instanceof CoopAnimal)) {
                        ActorRegistry.selected = animal;
                        Camera.getInstance().setTarget(animal.x * Scale.factor, animal.y * Scale.factor);
                        Camera.locked = true;
                        centerCommand = new MenuItem(Strings.healLabel, new ItemUseAction(this, animal));
                        leftCommand = cancelMode;
                        rightCommand = confirmMode;
                        done = true;
                    } else if (animal.fullness < 50) {
                        ActorRegistry.selected = animal;
                        Camera.getInstance().setTarget(animal.x * Scale.factor, animal.y * Scale.factor);
                        Camera.locked = true;
                        centerCommand = new MenuItem(Strings.feedLabel, new ItemCheckAction(this, animal));
                        leftCommand = cancelMode;
                        rightCommand = confirmMode;
                        done = true;
                    } else {
                        done = false;
                    }
                    if (done) {
                        return;
                    }
                    this.actionIndex++;
                }
                this.onMenuSelect(8, -1);
                GameCanvas.showMessage(Strings.allDoneMessage);
                return;
            case 11:
                ItemPackets.getInstance().buyBoost(0, 0);
                return;
            case 12:
                {
                    BaseHandler packetWriter;
                    (packetWriter = ItemPackets.getInstance()).startPacket((byte) 85);
                    packetWriter.sendPacket();
                    return;
                }
            case 13:
                if (producer.spreadCount > 0) {
                    ItemPackets.getInstance().requestCollect(0);
                    return;
                }
                ItemPackets.getInstance().requestFeed(0);
                return;
            case 14:
                {
                    BaseHandler packetWriter;
                    (packetWriter = ItemPackets.getInstance()).startPacket((byte) 87);
                    packetWriter.sendPacket();
                    return;
                }
            case 20:
                this.hide();
                break;
            default:
                break;
        }
    }

    private void enterSelectMode(int pendingAction) {
        selected = 0;
        leftCommand = new MenuItem(Strings.cancelLabel, 5);
        rightCommand = null;
        Camera.locked = true;
        centerCommand = null;
        placing = true;
        FarmScreen.pendingAction = pendingAction;
    }

    private void queueAction(SpriteFrame record, short itemId, Animal animal) {
        this.runOrQueue(new ApplyItemTask(this, record, itemId, animal));
    }

    protected final void spawnParticles(ItemData itemStats, int pool) {
        int direction = GameMidlet.player.facing == 0 ? 1 : -1;
        int size = pools[pool].size();
        if (itemStats.count - size <= 0) {
            GameCanvas.showMessage(Strings.outOfStockMessage);
            return;
        }
        for (int i = 0; i < 3 && i < itemStats.count - size; ++i) {
            FeedDrop drop = new FeedDrop(GameMidlet.player.x, GameMidlet.player.y - 40);
            SpriteFrame record = findRecord(itemStats.id);
            drop.itemId = itemStats.id;
            drop.width = 2;
            drop.height = 2;
            drop.speedY = -(4 + GameUtil.randomInt(3));
            drop.speedX = direction * (2 + GameUtil.randomInt(3));
            drop.groundY = GameMidlet.player.y - 20 + GameUtil.randomInt(4) * 5;
            if (record.category == 4) {
                int index = ActorRegistry.indexAt(GameMidlet.player.x, GameMidlet.player.y + 23);
                if (ActorRegistry.tiles[index] == 14) {
                    drop.groundY = 50 + GameUtil.randomInt(50);
                    drop.speedX = direction * GameUtil.randomInt(3);
                }
            }
            drop.behaviour = new DropBehaviour(drop);
            pools[pool].addElement(drop);
            ActorRegistry.particles.addElement(drop);
        }
    }

    public static void showFloatText(int oldValue, int newValue, Plot plot, Animal animal) {
        if (ActorRegistry.mapId != 25 && oldValue != newValue) {
            String s = "";
            if (newValue - oldValue > 0) {
                s = new StringBuffer(String.valueOf(s)).append("").toString();
            }
            int textX;
            int textY;
            if (plot != null) {
                textX = plot.cellX * ActorRegistry.tileSize + ActorRegistry.tileSize / 2;
                textY = plot.cellY * ActorRegistry.tileSize - ActorRegistry.tileSize / 2;
            } else {
                textX = animal.x;
                textY = animal.y - 30;
            }
            GameCanvas.showFloatText(new StringBuffer(String.valueOf(s)).append(newValue - oldValue).toString(), textX, textY, 0, -1);
        }
    }

    private void harvestSelected() {
        if (GameMidlet.player.id != ownerId) {
            return;
        }
        int cell = this.findSlotIndex(cursor.x, cursor.y);
        ItemPackets.getInstance().harvest(ownerId, cell);
    }

    private static void plantSeed(int index, int cell) {
        if (GameCanvas.overlayActive) {
            Dialog.rebuild();
        }
        ItemData itemStats = (ItemData) seeds.elementAt(index);
        ItemPackets.getInstance().plant(ownerId, cell, itemStats.id);
    }

    private int findSlotIndex(int cellColumn, int cellRow) {
        for (int i = 0; i < this.blocks.length; ++i) {
            for (int j = 0; j < slotsPerBlock; ++j) {
                int cellX = this.blocks[i].x + j / blockWidth;
                int cellY = this.blocks[i].y + j % blockWidth;
                if (cellColumn == cellX && cellRow == cellY) {
                    return i * slotsPerBlock + j;
                }
            }
        }
        return -1;
    }

    private void beginAction(byte newMode, int argument) {
        pendingIndex = argument;
        mode = newMode;
        GameMidlet.player.moveState = -1;
        GameMidlet.player.hoverX = -1;
        GameMidlet.player.hoverY = -1;
        if (mode == 4) {
            target = new Point3D(ActorRegistry.selected.x / ActorRegistry.tileSize, ActorRegistry.selected.y / ActorRegistry.tileSize);
        } else {
            target = new Point3D(cursor.x, cursor.y);
        }
        GameMidlet.player.targetY = target.y * ActorRegistry.tileSize + ActorRegistry.tileSize / 2;
        GameMidlet.player.targetX = target.x * ActorRegistry.tileSize;
        if (GameMidlet.player.facing == Actor.LEFT) {
            GameMidlet.player.targetX += ActorRegistry.tileSize;
        }
    }

    private void layoutGrid() {
        for (int i = 0; i < this.blocks.length; i++) {
            for (int j = 0; j < slotsPerBlock; j++) {
                int cellX = this.blocks[i].x + j / blockWidth;
                int cellY = this.blocks[i].y + j % blockWidth;
                if (i * slotsPerBlock + j < plots.size()) {
                    ActorRegistry.clearCell(cellX, cellY);
                    Plot plot;
                    (plot = (Plot) plots.elementAt(i * slotsPerBlock + j)).index = (short) (i * slotsPerBlock + j);
                    plot.cellX = cellX;
                    plot.cellY = cellY;
                    plot.x = cellX * ActorRegistry.tileSize + ActorRegistry.tileSize / 2;
                    plot.y = cellY * ActorRegistry.tileSize + 18;
                    this.refreshPlot(i * slotsPerBlock + j);
                    ActorRegistry.objects.addElement(plot);
                } else {
                    if (i * slotsPerBlock + j == plots.size()) {
                        ActorRegistry.objects.addElement(new MapObject(-3, cellX * ActorRegistry.tileSize + 20, cellY * ActorRegistry.tileSize + 20, bannerImage.getWidth()));
                        ActorRegistry.clearCell(cellX, cellY);
                        ActorRegistry.sortObjects(ActorRegistry.objects);
                    }
                    if (ActorRegistry.tiles[cellY * ActorRegistry.width + cellX] == this.stateCodes[0]) {
                        ActorRegistry.sortObjects(ActorRegistry.objects);
                        return;
                    }
                    if (cellX == this.blocks[i].x && cellY == this.blocks[i].y) {
                        ActorRegistry.tiles[cellY * ActorRegistry.width + cellX] = 4;
                    }
                }
            }
        }
        ActorRegistry.sortObjects(ActorRegistry.objects);
    }

    public final void update() {
        this.animStep += 2;
        if (this.animStep >= 10) {
            this.animStep = 0;
        }
        if (mode != -1) {
            frame = animFrames[mode][this.animStep];
            ++this.tick;
            if (this.tick > 10) {
                this.tick = 0;
                this.finishAction();
            }
        }
        if ((ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53) && (System.currentTimeMillis() - this.lastActionTime) / 1000L > 300L) {
            this.lastActionTime = System.currentTimeMillis();
            this.setRefresh(ownerId, true);
        }
        GameCanvas.map.update();
        if (!pendingMenu && !selecting && pendingAction == -1) {
            this.updateCursor();
        }
        animation: {
            if (mode != -1 && this.lastAnimTime == -1L && GameMidlet.player.animState == 0) {
                this.lastAnimTime = System.currentTimeMillis() / 100L;
                int slotIndex = -1;
                if (this.target != null) {
                    slotIndex = this.findSlotIndex(this.target.x, this.target.y);
                }
                if (mode == 4) {
                    slotIndex = 0;
                }
                if (this.target.x * ActorRegistry.tileSize < GameMidlet.player.x) {
                    GameMidlet.player.facing = Actor.LEFT;
                } else {
                    GameMidlet.player.facing = 0;
                }
                Actor player = GameMidlet.player;
                player.drawFacing = player.facing;
                if (this.focusedObject != null) {
                    this.focusedObject.focused = false;
                    this.focusedObject = null;
                }
                if (slotIndex == -1) {
                    this.finishAction();
                    break animation;
                }
                GameObject gameFX = new MapObject(-2, GameMidlet.player.x, GameMidlet.player.y - 5, markerIcon.tileWidth);
                ActorRegistry.objects.addElement(gameFX);
                int offset = 0;
                if (mode == 0) {
                    offset = 5;
                    gameFX.y = GameMidlet.player.y - 8;
                }
                if (GameMidlet.player.facing == 0) {
                    gameFX.x = GameMidlet.player.x + 10 + offset;
                } else {
                    gameFX.x = GameMidlet.player.x - 10 - offset;
                }
            }
            if (this.lastAnimTime != -1L && (mode == 1 || mode == 0 || mode == 2) && System.currentTimeMillis() / 100L - this.lastAnimTime > 2L) {
                this.lastAnimTime = System.currentTimeMillis() / 100L;
                if (GameMidlet.player.animState == 6) {
                    GameMidlet.player.animState = 0;
                } else {
                    GameMidlet.player.animState = 6;
                }
            }
        }
        if ((ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53) && animals.size() > 0) {
            ++idleCounter;
            if (idleCounter > 250) {
                idleCounter = 0;
                int randomInt = GameUtil.randomInt(animals.size());
                Animal animal = (Animal) animals.elementAt(randomInt);
                String s = "";
                if (animal.productReady[0]) {
                    s = new StringBuffer(String.valueOf(s)).append(Strings.productReadyTip).toString();
                }
                if (animal.productReady[1]) {
                    if (!s.equals("")) {
                        s = new StringBuffer(String.valueOf(s)).append(labels2[8]).toString();
                    }
                    s = new StringBuffer(String.valueOf(s)).append(Strings.secondProductTip).toString();
                }
                if (animal.sick) {
                    if (!s.equals("")) {
                        s = new StringBuffer(String.valueOf(s)).append(labels2[2]).toString();
                    }
                    s = new StringBuffer(String.valueOf(s)).append(Strings.sickTip).toString();
                }
                if (animal.fullness < 20) {
                    if (!s.equals("")) {
                        s = new StringBuffer(String.valueOf(s)).append(labels2[2]).toString();
                    }
                    s = new StringBuffer(String.valueOf(s)).append(Strings.hungryTip).toString();
                }
                if (!s.equals("")) {
                    animal.tooltip = new SpeechBubble(25, s, (byte) 0);
                    animal.tooltip.setPosition(animal.x, animal.y - 45);
                }
            }
        }
        if (System.currentTimeMillis() / 1000L - this.lastSecondTime / 1000L >= 1L) {
            if (cooldown > 0) {
                --cooldown;
            }
            this.lastSecondTime = System.currentTimeMillis();
            for (int j = 0; j < plots.size(); ++j) {
                Plot plot;
                if ((plot = (Plot) plots.elementAt(j)).itemId != -1 && plot.stage < 5) {
                    plot.elapsedTicks += 1L;
                    if (GameData.findCrop(plot.itemId).growHours * 60 * 60 - plot.elapsedTicks <= 0L) {
                        plot.stage = 5;
                    }
                }
            }
        }
    }

    private void finishAction() {
        for (int i = 0; i < ActorRegistry.objects.size(); ++i) {
            if (((MapObject) ActorRegistry.objects.elementAt(i)).kind == -2) {
                ActorRegistry.objects.removeElementAt(i);
                if (i > 0) {
                    --i;
                }
            }
        }
        this.lastAnimTime = -1L;
        int slot = -1;
        if (this.target != null) {
            int targetX = this.target.x;
            int targetY = this.target.y;
            int size = plots.size();
            for (int i = 0; i < size; i++) {
                Plot plot = (Plot) plots.elementAt(i);
                if (plot.cellX == targetX && plot.cellY == targetY) {
                    slot = i;
                    break;
                }
            }
        }
        if (slot == -1) {
            mode = -1;
            GameMidlet.player.animState = 0;
            GameMidlet.player.moveState = 0;
            this.processQueue();
            return;
        }
        if (pendingIndex == -1) {
            Plot plot = (Plot) plots.elementAt(slot);
            switch (mode) {
                case 0:
                    this.setTileState(plot, 1);
                    plot.stage = 0;
                    ActorRegistry.tiles[plot.cellY * ActorRegistry.width + plot.cellX] = plot.tileCode;
                    if (plot.itemId != -1) {
                        ItemPackets.getInstance().plant(ownerId, slot, -1);
                    }
                    plot.itemId = -1;
                    if (GameCanvas.overlayActive) {
                        Dialog.rebuild();
                    }
                    break;
                case 1:
                    this.setTileState(plot, 4);
                    plot.hungry = false;
                    ActorRegistry.tiles[plot.cellY * ActorRegistry.width + plot.cellX] = plot.tileCode;
                    ItemPackets.getInstance().useItem(ownerId, slot, 100);
                    break;
                default:
                    break;
            }
        }
        pendingIndex = -1;
        this.target = null;
        mode = -1;
        GameMidlet.player.moveState = 0;
        GameMidlet.player.animState = 0;
        this.processQueue();
    }

    private void processQueue() {
        if (pendingMenu) {
            this.onSubAction(10, -1);
            return;
        }
        if (this.deferredActions.size() > 0) {
            Action deferredAction;
            (deferredAction = (Action) this.deferredActions.elementAt(0)).execute();
            this.deferredActions.removeElement(deferredAction);
            return;
        }
        if (this.harvesting) {
            this.scrollToTarget();
        }
    }

    private void updateCursor() {
        if (ActorRegistry.mapId == 25) {
            return;
        }
        int frontX;
        if (GameMidlet.player.facing == Actor.LEFT) {
            frontX = GameMidlet.player.x - 23;
        } else {
            frontX = GameMidlet.player.x + 23;
        }
        int frontColumn = frontX / ActorRegistry.tileSize;
        int playerRow = GameMidlet.player.y / ActorRegistry.tileSize;
        short groundTile = ActorRegistry.terrain[playerRow * ActorRegistry.width + frontColumn];
        int slotIndex = this.findSlotIndex(frontColumn, playerRow);
        if (groundTile == 51 && slotIndex <= plots.size()) {
            cursor.x = frontColumn;
            cursor.y = playerRow;
            if (mode != 0 && mode != 1) {
                centerCommand = idleMode;
                return;
            }
            centerCommand = null;
            return;
        }
        if (centerCommand == idleMode || centerCommand == placeMode) {
            centerCommand = null;
        }
        cursor.x = -1;
        cursor.y = -1;
        if (ActorRegistry.selected == null) {
            int front = ActorRegistry.indexAt(GameMidlet.player.x + 12, GameMidlet.player.y);
            int below = ActorRegistry.indexAt(GameMidlet.player.x, GameMidlet.player.y + 12);
            boolean nearWater;
            if (ActorRegistry.tiles[front] == 100 && GameMidlet.player.facing == 0 || ActorRegistry.tiles[below] == 14) {
                centerCommand = placeMode;
                nearWater = true;
            } else {
                centerCommand = null;
                nearWater = false;
            }
            if (nearWater) {
                return;
            }
        }
        if (ActorRegistry.selected != null && centerCommand == null) {
            if (this.rightCommand == null) {
                this.rightCommand = ActorRegistry.selectedCommand;
            }
            centerCommand = pickMode;
        }
        if (ActorRegistry.selected == null) {
            this.rightCommand = null;
        }
        if (ActorRegistry.selected == null && centerCommand == pickMode) {
            centerCommand = null;
        }
    }

    public final void handleInput() {
        walk: {
            if (this.returning && GameMidlet.player.animState == 0 && GameMidlet.player.moveState == 0
                    && GameMidlet.player.x == GameMidlet.player.targetX && GameMidlet.player.y == GameMidlet.player.targetY) {
                this.returning = false;
                GameMidlet.player.facing = 0;
                this.updateCursor();
                if (mode == -1) {
                    if (pendingAction != -1) {
                        if (this.queuedTargets.size() > 0 && pendingAction != -1) {
                            Point3D nextTarget = (Point3D) this.queuedTargets.elementAt(0);
                            Plot plot;
                            (plot = (Plot) plots.elementAt(nextTarget.z)).queued = false;
                            cursor.x = plot.x / ActorRegistry.tileSize;
                            cursor.y = plot.y / ActorRegistry.tileSize;
                            if (this.harvesting) {
                                if (plot.stage == 5) {
                                    this.harvestSelected();
                                    this.scrollToTarget();
                                } else {
                                    boolean started = false;
                                    if (plot.itemId != -1 && plot.stage < 6 && plot.tileCode == 36) {
                                        this.runOrQueue(new CollectPlotTask(this, plot));
                                        started = true;
                                    }
                                    if (plot.itemId != -1 && plot.stage < 6) {
                                        if (nextTarget.z >= plots.size()) {
                                            break walk;
                                        }
                                        if (plot.hasPests && this.findAndStart(nextTarget.z, 7)) {
                                            started = true;
                                        }
                                        if (plot.thirsty && this.findAndStart(nextTarget.z, 3)) {
                                            started = true;
                                        }
                                        if (plot.quality < 80) {
                                            boolean watered = false;
                                            for (int j = 0; j < supplies.size(); ++j) {
                                                SpriteFrame record;
                                                if ((record = findRecord(((ItemData) supplies.elementAt(j)).id)).kind == 2
                                                        && (record.id == 111 || record.id == 112)) {
                                                    watered = true;
                                                    ItemPackets.getInstance().useItem(ownerId, nextTarget.z, record.id);
                                                    break;
                                                }
                                            }
                                            if (!watered) {
                                                GameCanvas.showMessage(Strings.noWaterMessage);
                                            }
                                        }
                                    }
                                    if (!started) {
                                        this.scrollToTarget();
                                    }
                                }
                            } else if (plot.stage == 5) {
                                this.harvestSelected();
                                this.scrollToTarget();
                            } else {
                                this.runOrQueue(new ClearPlotTask(this, plot));
                                this.runOrQueue(new ScreenTask(this, nextTarget));
                            }
                            this.queuedTargets.removeElement(nextTarget);
                        }
                    } else {
                        pendingAction = -1;
                        this.handleTap();
                    }
                }
            }
        }
        if (selected != -1) {
            if (GameCanvas.isKeyPressed(2)) {
                GameCanvas.keys[2] = false;
                int f = selected;
                if (f % slotsPerBlock % blockWidth != 0) {
                    --f;
                }
                if (f >= 0) {
                    selected = f;
                }
            } else if (GameCanvas.isKeyPressed(4)) {
                GameCanvas.keys[4] = false;
                int f = selected;
                f -= blockWidth;
                if (f >= 0) {
                    selected = f;
                }
            } else if (GameCanvas.isKeyPressed(6)) {
                GameCanvas.keys[6] = false;
                int f = selected;
                f += blockWidth;
                if (f < plots.size()) {
                    selected = f;
                }
            } else if (GameCanvas.isKeyPressed(8)) {
                GameCanvas.keys[8] = false;
                int f = selected;
                if (f % slotsPerBlock % blockWidth != blockWidth - 1) {
                    ++f;
                }
                if (f < plots.size()) {
                    selected = f;
                }
            } else if (GameCanvas.isKeyPressed(5)) {
                GameCanvas.keys[5] = false;
                int tileSize = ActorRegistry.tileSize;
                Plot plot;
                if ((plot = (Plot) plots.elementAt(selected)).itemId != -1 && plot.stage < 6) {
                    if (this.harvesting) {
                        if (!plot.queued) {
                            this.queuedTargets.addElement(new Point3D(plot.x / tileSize, plot.y / tileSize, selected));
                        }
                        plot.queued = true;
                        this.scrollToTarget();
                    } else {
                        GameCanvas.showMessage(Strings.invalidPlotMessage);
                    }
                } else if (!this.harvesting) {
                    if (!plot.queued) {
                        this.queuedTargets.addElement(new Point3D(plot.x / tileSize, plot.y / tileSize, selected));
                    }
                    plot.queued = true;
                    this.scrollToTarget();
                } else {
                    GameCanvas.showMessage(Strings.invalidPlotMessage);
                }
            }
            if (GameCanvas.inputMode == 0) {
                GameObject entity = (Plot) plots.elementAt(selected);
                Camera.getInstance().setTarget(entity.x, entity.y);
            }
        }
        if (GameCanvas.pointerPressed) {
            int pressX = GameCanvas.pointerX + Camera.getInstance().x;
            int pressY = GameCanvas.pointerY + Camera.getInstance().y;
            int cellPixels = ActorRegistry.tileSize * Scale.factor;
            int pressCell = pressY / cellPixels * ActorRegistry.width + pressX / cellPixels;
            if (pressCell >= 0 && pressCell < ActorRegistry.terrain.length && ActorRegistry.terrain[pressCell] == 51) {
                this.touched = true;
                selecting = true;
                int pressSlot = this.findSlotIndex(pressX / cellPixels, pressY / cellPixels);
                if (pressSlot >= 0 && pressSlot < plots.size()) {
                    GameObject entity = (Plot) plots.elementAt(pressSlot);
                    cursor.x = entity.x / ActorRegistry.tileSize;
                    cursor.y = entity.y / ActorRegistry.tileSize;
                }
            }
        }
        if (this.touched && GameCanvas.pointerReleased) {
            this.touched = false;
            selecting = false;
            int releaseX = GameCanvas.pointerX + Camera.getInstance().x;
            int releaseY = GameCanvas.pointerY + Camera.getInstance().y;
            int cellPixels = ActorRegistry.tileSize * Scale.factor;
            if (!this.placing && this.centerCommand != null && cursor != null && releaseX / cellPixels == cursor.x && releaseY / cellPixels == cursor.y) {
                this.centerCommand.execute();
            } else {
                int releaseCell = releaseY / cellPixels * ActorRegistry.width + releaseX / cellPixels;
                if (releaseCell >= 0 && releaseCell < ActorRegistry.terrain.length && ActorRegistry.terrain[releaseCell] == 51) {
                    int releaseSlot = this.findSlotIndex(releaseX / cellPixels, releaseY / cellPixels);
                    Plot plot = null;
                    if (releaseSlot >= 0 && releaseSlot < plots.size()) {
                        plot = (Plot) plots.elementAt(releaseSlot);
                        cursor.x = plot.x / ActorRegistry.tileSize;
                        cursor.y = plot.y / ActorRegistry.tileSize;
                    }
                    if (this.placing && plot != null) {
                        selected = releaseSlot;
                        if (plot.itemId != -1 && plot.stage != 5 && plot.stage < 6) {
                            GameCanvas.pointerReleased = false;
                            if (this.harvesting) {
                                if (!plot.queued) {
                                    this.queuedTargets.addElement(new Point3D(releaseX / cellPixels, releaseY / cellPixels, releaseSlot));
                                }
                                plot.queued = true;
                                this.scrollToTarget();
                            } else if (plot.stage != 5) {
                                GameCanvas.showMessage(Strings.plotNotEmptyMessage);
                            }
                        } else {
                            GameCanvas.pointerReleased = false;
                            if (this.harvesting && plot.stage != 5) {
                                GameCanvas.showMessage(Strings.plotEmptyMessage);
                            } else {
                                if (!plot.queued) {
                                    this.queuedTargets.addElement(new Point3D(releaseX / cellPixels, releaseY / cellPixels, releaseSlot));
                                }
                                plot.queued = true;
                                this.scrollToTarget();
                            }
                        }
                    } else {
                        GameCanvas.lastPointerX = GameCanvas.pointerX -= ActorRegistry.tileSize * Scale.factor;
                        this.returning = true;
                    }
                }
            }
        }
        if (GameCanvas.isKeyPressed(5) && (ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53) && this.leftCommand != null && this.centerCommand == null) {
            this.leftCommand.execute();
        }
        super.handleInput();
        GameCanvas.map.updateInput();
        if (mode == -1) {
            GameMidlet.player.tick();
        }
    }

    // Sends the player walking to the next queued plot
    private void scrollToTarget() {
        if (this.queuedTargets.size() > 0 && pendingAction != -1) {
            this.returning = true;
            Point3D nextTarget = (Point3D) this.queuedTargets.elementAt(0);
            if (GameMidlet.player.path == null) {
                ActorRegistry.walkTarget = new Point3D();
                GameMidlet.player.initPath();
            }
            ActorRegistry.walkTarget.x = nextTarget.x * 24 - 24;
            ActorRegistry.walkTarget.y = nextTarget.y * 24 + 12;
            GameMidlet.player.moveState = -5;
            GameMidlet.player.targetMode = -1;
            Actor player = GameMidlet.player;
            player.targetX = player.x;
            player.targetY = player.y;
            GameMidlet.player.walkTarget = ActorRegistry.walkTarget;
            GameMidlet.player.startWalk();
        }
    }

    // =========================================================================
    // Drawing
    // =========================================================================

    public final void paint(Graphics graphics) {
        this.paintOverlay(graphics);
        if (GameCanvas.activeDialog == null || !Dialog.visible) {
            super.paint(graphics);
        }
        GameCanvas.paintHud(graphics);
    }

    public final void paintOverlay(Graphics graphics) {
        GameCanvas.map.paintTiles(graphics);
        GameCanvas.map.paintObjects(graphics);
        if (selected >= 0) {
            if (this.animPhase >= 8) {
                this.animPhase = 0;
            }
            GameObject entity = (Plot) plots.elementAt(selected);
            graphics.drawImage(HomeScreen.arrowImage, entity.x * Scale.factor, (entity.y - 24 + this.animPhase / 2) * Scale.factor, Graphics.HCENTER | Graphics.VCENTER);
            this.animPhase++;
        } else if (GameCanvas.inputMode == 0 && cursor != null && cursor.x != -1 && ActorRegistry.mapId != 25) {
            if (this.animPhase >= 8) {
                this.animPhase = 0;
            }
            graphics.drawImage(HomeScreen.arrowImage, (cursor.x * ActorRegistry.tileSize + ActorRegistry.tileSize / 2) * Scale.factor,
                    (cursor.y * ActorRegistry.tileSize - 4 + this.animPhase / 2) * Scale.factor, Graphics.HCENTER | Graphics.VCENTER);
            this.animPhase++;
        }
        if (ActorRegistry.mapId != 25) {
            GameCanvas.font.drawText(graphics, this.title, (titleAnchor.x + 26) * Scale.factor, (titleAnchor.y - 14) * Scale.factor + (Scale.factor - 1) * 7, 2);
        }
        GameCanvas.paintStatus(graphics);
        ActorRegistry.paintEffects(graphics);
    }

    public static void load(Vector newSeeds, Vector newHarvest, Vector newSupplies, Vector newGoods, byte levelType, boolean auto) {
        seeds = newSeeds;
        autoMode = auto;
        FarmScreen.levelType = levelType;
        int size = seeds.size();
        for (int i = 0; i < size; ++i) {
            ItemData itemStats;
            CropType crop;
            if ((crop = GameData.findCrop((int) (itemStats = (ItemData) seeds.elementAt(i)).id)) != null) {
                itemStats.name = crop.name;
            }
        }
        harvest = newHarvest;
        for (int index = 0; index < harvest.size(); ++index) {
            prepareItem((ItemData) harvest.elementAt(index));
        }
        supplies = newSupplies;
        goods = newGoods;
    }

    private static void prepareItem(ItemData itemStats) {
        if (itemStats.id < 50) {
            itemStats.prices[0] = GameData.findCrop((int) itemStats.id).sellValue;
            itemStats.name = GameData.findCrop((int) itemStats.id).name;
            return;
        }
        if (itemStats.id < 100) {
            itemStats.prices[0] = GameData.findAnimalType(itemStats.id).productValue;
            if (GameData.findAnimalType(itemStats.id).category == 1) {
                itemStats.name = new StringBuffer(String.valueOf(Strings.productPrefix)).append(" ").append(GameData.findAnimalType(itemStats.id).name).toString();
                return;
            }
            if (GameData.findAnimalType(itemStats.id).category == 2) {
                if (itemStats.id == 55) {
                    itemStats.name = new StringBuffer(String.valueOf(Strings.specialProductPrefix)).append(" ").append(GameData.findAnimalType(itemStats.id).name).toString();
                    return;
                }
                itemStats.name = new StringBuffer(String.valueOf(Strings.otherProductPrefix)).append(" ").append(GameData.findAnimalType(itemStats.id).name).toString();
            }
        }
    }

    public static SpriteFrame findRecord(int id) {
        for (int i = 0; i < GameData.records.size(); ++i) {
            SpriteFrame record;
            if ((record = (SpriteFrame) GameData.records.elementAt(i)).id == id) {
                return record;
            }
        }
        return null;
    }

    public static void addItem(ItemData itemStats, int gold, int gems, int exp) {
        GameMidlet.player.setCurrencies(gold, gems, exp);
        DialogManager.dirty = true;
        if (itemStats.id >= 50 && itemStats.id <= 100) {
            plots = null;
        }
        if (itemStats.count <= 0) {
            return;
        }
        if (itemStats.id >= 111) {
            ItemData found;
            if ((found = ItemData.find(supplies, itemStats.id)) != null) {
                found.count += itemStats.count;
                return;
            }
            itemStats.name = findRecord(itemStats.id).label;
            supplies.addElement(itemStats);
            return;
        }
        if (itemStats.id <= 100 && itemStats.id < 50) {
            ItemData found;
            if ((found = ItemData.find(seeds, itemStats.id)) != null) {
                found.count += itemStats.count;
            } else {
                seeds.addElement(itemStats);
                itemStats.name = GameData.findCrop((int) itemStats.id).name;
            }
            if (seeds.size() == 0) {
                seeds.addElement(itemStats);
            }
        }
    }

    public final void load(int farmId, Vector newPlots, Vector newAnimals, byte extraLeft, byte extraRight, short stage, int cooldown) {
        FarmScreen.extraLeft = extraLeft;
        FarmScreen.extraRight = extraRight;
        FarmScreen.questId = stage;
        FarmScreen.cooldown = cooldown;
        ownerId = farmId;
        if (farmId != GameMidlet.player.id) {
            Actor owner;
            if ((owner = FriendsScreen.findPlayer(farmId)) == null) {
                GameCanvas.showMessage(Strings.playerNotFoundMessage);
                return;
            }
            if (owner.name == null) {
                owner.loadName(owner.nameId);
            }
            this.title = owner.name;
            pools[0].removeAllElements();
            pools[1].removeAllElements();
        } else {
            this.title = GameMidlet.player.name;
        }
        plots = newPlots;
        if (ActorRegistry.mapId != 24 && ActorRegistry.mapId != 53 && animals.size() == 0) {
            animals = newAnimals;
        }
        refreshObjectStats();
        if (this.refreshOnEnter) {
            if (needsInit || ActorRegistry.mapId != 24 && ActorRegistry.mapId != 53) {
                needsInit = false;
                cursor = new Point3D();
                mode = -1;
                this.tick = 0;
                CoopAnimal.selectedIndex = -1;
                PondAnimal.selectedIndex = -1;
                this.blocks = new Point3D[4];
                GameCanvas.map.setLevel(25);
                GameCanvas.loadingState = 0;
                byte rightColumns = FarmScreen.extraRight;
                byte leftColumns = FarmScreen.extraLeft;
                try {
                    fieldWidth = FieldAnimal.baseWidth + rightColumns;
                    coopWidth = CoopAnimal.baseWidth + leftColumns;
                    int fieldColumn = fieldOrigin.x / 24;
                    int coopColumn = coopOrigin.x / 24 + 2;
                    InputStream is;
                    ActorRegistry.tiles = new short[(is = ActorRegistry.openLevel(25)).available()];
                    for (int listIndex = 0; listIndex < ActorRegistry.tiles.length; listIndex++) {
                        ActorRegistry.tiles[listIndex] = (short) is.read();
                    }
                    is.close();
                    // Widens the map by repeating the columns at both insert points
                    short[] widened = new short[ActorRegistry.tiles.length + ActorRegistry.mapHeight * (rightColumns + leftColumns)];
                    int counter = 0;
                    for (int i = 0; i < ActorRegistry.tiles.length; ++i) {
                        widened[counter] = ActorRegistry.tiles[i];
                        counter++;
                        if (i % ActorRegistry.width == fieldColumn) {
                            for (int l = 0; l < rightColumns; ++l) {
                                widened[counter] = ActorRegistry.tiles[i];
                                counter++;
                            }
                        }
                        if (i % ActorRegistry.width == coopColumn) {
                            for (int j = 0; j < leftColumns; ++j) {
                                widened[counter] = ActorRegistry.tiles[i];
                                counter++;
                            }
                        }
                    }
                    ActorRegistry.width += rightColumns + leftColumns;
                    ActorRegistry.tiles = widened;
                    ActorRegistry.objects.removeAllElements();
                    ActorRegistry.load(null, ActorRegistry.mapId + 1, true);
                    GameMidlet.player.x += leftColumns * 24;
                    ActorRegistry.addObject(849, fieldOrigin.x + 12 + GameUtil.randomInt(fieldWidth - 2) * 24, fieldOrigin.y + 12 + GameUtil.randomInt(3) * 24);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                FarmLayout.apply(this);
                leftSlots = new Vector();
                rightSlots = new Vector();
                spawnFieldItems(1, BarnAnimal.origin, (byte) 87, -8, leftSlots);
                spawnFieldItems(2, CoopAnimal.origin, (byte) 86, -7, rightSlots);
                int size = animals.size();
                for (int listIndex = 0; listIndex < size; listIndex++) {
                    Animal animal;
                    if ((animal = (Animal) animals.elementAt(listIndex)) instanceof FieldAnimal) {
                        ((FieldAnimal) animal).init();
                    } else if (animal instanceof BarnAnimal) {
                        ((BarnAnimal) animal).init();
                    } else if (animal instanceof PondAnimal) {
                        ((PondAnimal) animal).init();
                    } else if (animal instanceof CoopAnimal) {
                        ((CoopAnimal) animal).init();
                    } else {
                        animal.init();
                    }
                    ActorRegistry.actors.removeElement(animal);
                    ActorRegistry.actors.addElement(animal);
                }
                GameCanvas.loadingState = 1;
                GameCanvas.refresh();
            }
            for (int i = 0; i < ActorRegistry.objects.size(); ++i) {
                MapObject obj;
                if ((obj = (MapObject) ActorRegistry.objects.elementAt(i)).kind < 800 && obj.kind >= 100 || obj.kind == -3 || obj instanceof Plot) {
                    ActorRegistry.objects.removeElement(obj);
                    i--;
                }
            }
            this.layoutGrid();
            this.lastActionTime = System.currentTimeMillis();
            this.lastSecondTime = System.currentTimeMillis();
            if (GameCanvas.currentScreen != this) {
                super.show();
            }
            if (GameCanvas.overlayActive) {
                Dialog.rebuild();
            }
            Actor actor = GameMidlet.player;
            actor.targetX = actor.x;
            actor.targetY = actor.y;
        }
        this.refreshOnEnter = true;
        if (savedX != -1) {
            Actor actor = GameMidlet.player;
            actor.x = actor.targetX = savedX;
            actor.y = actor.targetY = savedY;
            savedX = -1;
            savedY = -1;
        }
        this.leftCommand = defaultMode;
        rightCommand = null;
        centerCommand = null;
    }

    private static void spawnFieldItems(int category, Point3D origin, byte terrainCode, int objectId, Vector slots) {
        int placed = 0;
        for (int i = 0; i < animals.size(); ++i) {
            Animal animal;
            AnimalType type;
            if ((type = GameData.findAnimalType((animal = (Animal) animals.elementAt(i)).typeId)).category == category && type.slotSprite != -1) {
                boolean exists = false;
                for (int j = 0; j < slots.size(); ++j) {
                    if (((Point3D) slots.elementAt(j)).z == animal.typeId) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    int slotX = origin.x + placed * 24;
                    slots.addElement(new Point3D(slotX, origin.y, animal.typeId));
                    int index = ActorRegistry.indexAt(slotX, origin.y);
                    ActorRegistry.terrain[index] = terrainCode;
                    ActorRegistry.addObject(objectId, slotX, origin.y);
                    ++placed;
                }
            }
        }
    }

    public static void refreshObjectStats() {
        Vector seenTypes = new Vector();
        for (int i = 0; i < animals.size(); ++i) {
            Animal animal;
            AnimalType type = GameData.findAnimalType((animal = (Animal) animals.elementAt(i)).typeId);
            if (animal instanceof HerdAnimal) {
                boolean found = false;
                for (int j = 0; j < seenTypes.size(); ++j) {
                    Point3D seen;
                    if ((seen = (Point3D) seenTypes.elementAt(j)).z == animal.typeId) {
                        ((HerdAnimal) animal).slot = seen.x;
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    ((HerdAnimal) animal).slot = animal.id;
                    seenTypes.addElement(new Point3D(animal.id, 0, animal.typeId));
                }
            }
            int interval;
            if ((interval = type.growHours * 60 / 3) > 0) {
                animal.stage = animal.age / interval;
            }
            if (animal.stage > 2) {
                animal.stage = 2;
            }
            if (animal.age == -1 || type.category == 3) {
                animal.stage = 0;
            }
        }
    }

    public final void onSeedPlanted(int index, int seedId) {
        if (ActorRegistry.mapId != 24 && ActorRegistry.mapId != 53) {
            return;
        }
        ItemData seed;
        if ((seed = ItemData.find(seeds, seedId)) != null) {
            Plot plot;
            (plot = (Plot) plots.elementAt(index)).itemId = seedId;
            this.setTileState(plot, 4);
            ActorRegistry.tiles[plot.cellY * ActorRegistry.width + plot.cellX] = plot.tileCode;
            plot.stage = 0;
            plot.thirsty = false;
            plot.hasPests = false;
            plot.growth = 0;
            plot.elapsedTicks = 0L;
            plot.quality = 100;
            plot.decay = 0;
            seed.count--;
            if (seed.count <= 0) {
                seeds.removeElement(seed);
            }
        }
    }

    public final void refreshPlot(int index) {
        Plot plot;
        if ((plot = (Plot) plots.elementAt(index)).itemId == -1) {
            this.setTileState(plot, 2);
        } else {
            CropType crop;
            int stageLength = (crop = GameData.findCrop(plot.itemId)).growHours * 60 / 5;
            plot.stage = plot.growth / stageLength;
            if (plot.stage >= 5) {
                plot.stage = 5;
            }
            if (plot.growth < 0 || crop.ripeLifeHours != -1 && plot.growth - crop.growHours * 60 > crop.ripeLifeHours * 60 || plot.decay == 100 || plot.stage < 0) {
                plot.stage = 6;
            }
            if (plot.hungry) {
                this.setTileState(plot, 3);
            } else {
                this.setTileState(plot, 4);
            }
        }
        ActorRegistry.tiles[plot.cellY * ActorRegistry.width + plot.cellX] = plot.tileCode;
    }

    private void setTileState(Plot plot, int state) {
        if (plot.type == 2) {
            plot.tileCode = this.altStateCodes[state];
            return;
        }
        plot.tileCode = this.stateCodes[state];
    }

    public static void onHarvest(int index, int amount) {
        Plot plot = (Plot) plots.elementAt(index);
        if (amount > 0) {
            CropType crop;
            if ((crop = GameData.findCrop(plot.itemId)).producesGoods) {
                GameCanvas.showFloatFrame(amount, plot.cellX * ActorRegistry.tileSize + 11, plot.cellY * ActorRegistry.tileSize, crop.stageRegions[plot.stage]);
            } else {
                Region frameDef = GameData.tileTypes[crop.stageRegions[plot.stage]];
                GameCanvas.showFloatImage(amount, plot.cellX * ActorRegistry.tileSize + 11, plot.cellY * ActorRegistry.tileSize,
                        GameUtil.cropImage(frameDef.x * Scale.factor, frameDef.y * Scale.factor, frameDef.width * Scale.factor, frameDef.height * Scale.factor, GameData.images[frameDef.sheetId]), -1);
            }
        }
        if (ownerId == GameMidlet.player.id) {
            plot.stage = 6;
            plot.decay = 100;
            plot.thirsty = false;
            plot.hasPests = false;
        }
        CropType crop;
        if ((crop = GameData.findCrop(plot.itemId)).producesGoods) {
            ItemData product;
            if ((product = findGoods(crop.goodsId)) != null) {
                product.count += amount;
                return;
            }
            ItemData item;
            (item = new ItemData()).id = crop.goodsId;
            item.count = amount;
            item.prices[0] = crop.sellValue;
            item.name = crop.name;
            goods.addElement(item);
            return;
        }
        ItemData harvested;
        if ((harvested = ItemData.find(harvest, crop.harvestId)) != null) {
            harvested.count += amount;
            return;
        }
        ItemData item;
        (item = new ItemData()).id = crop.harvestId;
        item.count = amount;
        item.prices[0] = GameData.findCrop((int) crop.harvestId).sellValue;
        item.name = GameData.findCrop((int) crop.harvestId).name;
        harvest.addElement(item);
    }

    public static void onAnimalCollect(int id, int amount) {
        Animal animal = findObjectById(id);
        if (amount > 0 && animal != null) {
            AnimalType animalType = GameData.findAnimalType(animal.typeId);
            ItemData harvested;
            if ((harvested = ItemData.find(harvest, animalType.productId)) != null) {
                harvested.count += amount;
            } else {
                ItemData item;
                (item = new ItemData()).id = (short) animalType.productId;
                item.count = amount;
                item.name = animalType.name;
                item.prices[0] = animalType.productValue;
                prepareItem(item);
                harvest.addElement(item);
            }
            if (GameDataStore.getRecord(animalType.slotSprite) != null) {
                Point3D slot = null;
                if (animalType.category == 1) {
                    slot = findSlot(leftSlots, animal.typeId);
                } else if (animalType.category == 2) {
                    slot = findSlot(rightSlots, animal.typeId);
                }
                if (slot != null) {
                    GameCanvas.showFloatImage(amount, slot.x, slot.y - 25, GameDataStore.getRecord(animalType.slotSprite).image, -1);
                }
            }
        }
    }

    private static Point3D findSlot(Vector vector, int typeId) {
        for (int i = 0; i < vector.size(); i++) {
            Point3D slot;
            if ((slot = (Point3D) vector.elementAt(i)).z == typeId) {
                return slot;
            }
        }
        return null;
    }

    public static void onActionResult(int farmId, int targetId, byte result, String message, int gold, int gems, int exp) {
        if (farmId != ownerId) {
            return;
        }
        new StringBuffer(labels2[3]).append(targetId).append(labels2[6]).append(result);
        GameMidlet.player.setCurrencies(gold, gems, exp);
        GameCanvas.showMessage(message);
    }

    public final void setRefresh(int farmId, boolean refresh) {
        this.refreshOnEnter = refresh;
        FallbackHandlers.install();
        ItemPackets.getInstance().loadFarm(farmId);
    }

    public final void showTitledMessage(int choice, String question) {
        GameCanvas.showPrompt(new StringBuffer(String.valueOf(Strings.messageTitle)).append(" ").append(question).append("").toString(), new ChoiceAction(choice));
    }

    public final void openShop() {
        Vector vector = new Vector();
        for (int i = 0; i < GameData.crops.length; ++i) {
            vector.addElement(new ArmyEntry(Strings.selectLabel, GameData.crops[i].id, i));
        }
        int size = GameData.animalTypes.size();
        for (int j = 0; j < size; ++j) {
            AnimalType found = (AnimalType) GameData.animalTypes.elementAt(j);
            vector.addElement(new ItemSlotEntry(Strings.selectLabel, found.id, found, j));
        }
        DialogManager.getInstance().clear();
        DialogManager dialog = DialogManager.getInstance();
        String[] titles = {Strings.buildingsTab, Strings.itemsTab, Strings.warehouseTab};
        Vector[] vectors = new Vector[3];
        vectors[0] = vector;
        Vector shopItems = new Vector();
        for (int i = 0; i < GameData.records.size(); i++) {
            SpriteFrame record;
            if ((record = (SpriteFrame) GameData.records.elementAt(i)).buyable && (record.premiumPrice > 0 || record.price > 0)) {
                shopItems.addElement(new ButtonItem(Strings.selectLabel, record.id, record, i));
            }
        }
        vectors[1] = shopItems;
        vectors[2] = this.buildWarehouseMenu();
        dialog.show(titles, vectors, null);
        if (GameCanvas.overlayActive && !Dialog.loaded) {
            (GameCanvas.activeDialog = new Dialog()).show(DialogManager.tabs);
        }
    }

    private Vector buildWarehouseMenu() {
        Vector vector = new Vector();
        int size = harvest.size();
        for (int i = 0; i < size; ++i) {
            ItemData found;
            if (GameData.findCrop((int) (found = (ItemData) harvest.elementAt(i)).id) != null || found.id >= 50) {
                vector.addElement(new TroopEntry(Strings.sellLabel, new SellHarvestAction(i), i, found));
            }
        }
        for (int j = 0; j < goods.size(); ++j) {
            ItemData goodsItem;
            SpriteFrame record = findRecord((goodsItem = (ItemData) goods.elementAt(j)).id);
            new StringBuffer(labels2[10]).append(record).append(labels2[11]).append(goodsItem.id);
            vector.addElement(new BuildingIcon("", j, record, j, goodsItem));
        }
        return vector;
    }

    public final void openSellMenu() {
        if (GameMidlet.player.id != ownerId) {
            GameCanvas.showMessage(Strings.notOwnerMessage);
            return;
        }
        Vector vector = new Vector();
        for (int j = 0; j < seeds.size(); ++j) {
            ItemData found;
            if (GameData.findCrop((int) (found = (ItemData) seeds.elementAt(j)).id) != null) {
                vector.addElement(new IconMenuItem("", j, found, j));
            }
        }
        for (int l = 0; l < supplies.size(); ++l) {
            vector.addElement(new TroopSlot("", l, l));
        }
        DialogManager.getInstance().clear();
        DialogManager.getInstance().show(new String[]{Strings.warehouseTab, Strings.toolsTab}, new Vector[]{this.buildWarehouseMenu(), vector}, null);
        for (int i = 0; i < harvest.size(); i++) {
            harvest.elementAt(i);
        }
    }

    // A cell of the farm's shop or warehouse (DialogManager passes its code and extra): a crop (7), an animal (8) or
    // a record (9) opens the buy dialog, warehouse goods (11) are sold; the other codes are the farm's own.
    public final void handle(int id, int index) {
        if (DialogManager.isOpen() && id >= 7 && id <= 11 && id != 10) {
            if (id == 11) {
                ItemData goodsItem = (ItemData) goods.elementAt(index);
                ItemPackets.getInstance().sellItem(goodsItem.id, goodsItem.count);
            } else {
                this.showInfo(index, (id - 7) * 2);
            }
            return;
        }
        super.handle(id, index);
    }

    public final void showInfo(int itemId, int kind) {
        if (kind != 3 && !DialogManager.isOpen()) {
            DialogManager.closeAll();
            if (GameCanvas.overlayActive) {
                GameCanvas.activeDialog = new Dialog();
                if (Dialog.step > 2) {
                    Dialog.step--;
                }
                GameCanvas.activeDialog.show(DialogManager.tabs);
                return;
            }
        } else {
            int amount = DialogManager.getAmount();
            int goldPrice = 0;
            int gemPrice = 0;
            if (kind == 0) {
                CropType crop;
                goldPrice = (crop = GameData.findCrop(itemId)).prices[0];
                gemPrice = crop.prices[1];
            } else if (kind == 2) {
                goldPrice = GameData.findAnimalType(itemId).prices[0];
                gemPrice = GameData.findAnimalType(itemId).prices[1];
            } else {
                SpriteFrame record;
                if (kind == 4 && (record = findRecord(itemId)) != null) {
                    goldPrice = record.price;
                    gemPrice = record.premiumPrice;
                }
            }
            GameCanvas.showBuyDialog(goldPrice * amount, gemPrice * amount, new BuyWithGoldAction(itemId, amount, goldPrice), new BuyWithGemsAction(itemId, amount, gemPrice), null);
        }
    }

    public final void onMenuSelect(int menuCode, int choice) {
        switch (menuCode) {
            case 0:
                this.handleTap();
                return;
            case 1:
                if (GameCanvas.activeDialog != null && !Dialog.visible) {
                    break;
                }
                PopupMenu.getInstance().setItems(this.menuItems, 0);
                return;
            case 2:
                {
                    Vector vector = new Vector();
                    Animal animal;
                    AnimalType type = GameData.findAnimalType((animal = findObjectById(((Actor) ActorRegistry.selected).id)).typeId);
                    for (int k = 0; k < supplies.size(); ++k) {
                        ItemData itemStats;
                        SpriteFrame feed;
                        if ((feed = findRecord((itemStats = (ItemData) supplies.elementAt(k)).id)).category == type.category && feed.kind == 5
                                && (type.category == 4 || type.category == 1)) {
                            int count = itemStats.count;
                            if (type.category == 4) {
                                count -= pools[1].size();
                            } else if (type.category == 1) {
                                count -= pools[0].size();
                            }
                            vector.addElement(new BrushPanelEntry(new StringBuffer(String.valueOf(feed.label)).append("").append(count).append("").toString(),
                                    new ToggleAction(this, itemStats, type), feed));
                        }
                    }
                    for (int l = 0; l < supplies.size(); ++l) {
                        ItemData toolItem;
                        SpriteFrame tool;
                        if ((tool = findRecord((toolItem = (ItemData) supplies.elementAt(l)).id)).kind != 5 && tool.category != 0
                                && (tool.category == type.category || tool.category == 101 || tool.category == 100 && type.category != 4)
                                && (tool.kind != 4 || animal.productReady[0] || animal.productReady[1]) && (tool.kind != 6 || animal.fullness < 100)) {
                            vector.addElement(new BrushEntry(new StringBuffer(String.valueOf(tool.label)).append("").append(toolItem.count).append("").toString(),
                                    new AnimalToolAction(this, tool, toolItem), tool));
                        }
                    }
                    if (ownerId == GameMidlet.player.id) {
                        vector.addElement(new ImageEntry(Strings.sellLabel));
                    }
                    showMenu(vector);
                    return;
                }
            case 3:
                this.buildFeedMenu();
                return;
            case 4:
                this.initMenus();
                return;
            case 5:
                leftCommand = defaultMode;
                rightCommand = null;
                placing = false;
                Camera.locked = false;
                harvesting = false;
                queuedTargets.removeAllElements();
                for (int selectedIndex = 0; selectedIndex < plots.size(); ++selectedIndex) {
                    ((Plot) plots.elementAt(selectedIndex)).queued = false;
                }
                selected = -1;
                pendingAction = -1;
                selecting = false;
                return;
            case 6:
                this.buildSeedMenu();
                return;
            case 7:
                {
                    Vector menuItemsGroup = new Vector();
                    menuItemsGroup.addElement(new MenuItem(Strings.careAnimalsLabel, 10));
                    menuItemsGroup.addElement(new MenuItem(Strings.plantAllLabel, 8));
                    menuItemsGroup.addElement(new MenuItem(Strings.harvestAllLabel, 9));
                    menuItemsGroup.addElement(new MenuItem(Strings.closeLabel, 20));
                    MenuFilter.filter(menuItemsGroup);
                    PopupMenu.getInstance().setItems(menuItemsGroup, 0);
                    return;
                }
            case 8:
                pendingMenu = false;
                rightCommand = null;
                this.centerCommand = null;
                leftCommand = defaultMode;
                this.actionIndex = 0;
                Camera.locked = false;
                return;
            case 9:
                this.actionIndex++;
                this.onSubAction(10, -1);
                return;
            case 51:
                ItemPackets.getInstance().sendAnswer(ownerId, 1);
                this.lastActionTime = System.currentTimeMillis();
                this.setRefresh(ownerId, true);
                return;
            case 52:
                ItemPackets.getInstance().sendAnswer(ownerId, 2);
                this.lastActionTime = System.currentTimeMillis();
                this.setRefresh(ownerId, true);
                return;
            case 53:
                this.beginAction((byte) 0, -1);
                GameCanvas.refresh();
                return;
            case 54:
                this.leaveFarm();
                break;
            default:
                break;
        }
    }

    public static void openPauseMenu() {
        if (ActorRegistry.mapId == 24 || ActorRegistry.mapId == 53) {
            GameCanvas.dialog = null;
            GameCanvas.openForm(Strings.leaveFarmTitle, 54, (Scale) null);
        }
    }

    public static boolean tryUseItem(short itemId, int slot) {
        if (ItemData.find(supplies, itemId) == null) {
            return false;
        }
        ItemPackets.getInstance().useItem(ownerId, slot, itemId);
        return false;
    }

    public final void openFilteredMenu(byte category) {
        Vector vector = new Vector();
        for (int i = 0; i < supplies.size(); ++i) {
            ItemData itemStats;
            SpriteFrame feed;
            if (((feed = findRecord((itemStats = (ItemData) supplies.elementAt(i)).id)).category == category || feed.category == 101) && feed.kind == 5) {
                vector.addElement(new ForwardingItem(new StringBuffer(String.valueOf(feed.label)).append("").append(itemStats.count).append("").toString(),
                        new UseItemAction(category, itemStats), feed));
            }
        }
        PopupMenu.getInstance().showItems(vector, GameCanvas.focusIndex);
    }

    private static void collectProduct(Animal animal) {
        ItemPackets.getInstance().collectProduct(ownerId, animal.id);
    }

    public static void collectAtSlot(int category, int slotIndex, Vector slots) {
        if (GameMidlet.player.id != ownerId) {
            return;
        }
        if (slotIndex >= 0 && slotIndex < slots.size()) {
            Point3D slot = (Point3D) slots.elementAt(slotIndex);
            for (int i = 0; i < animals.size(); ++i) {
                Animal animal;
                AnimalType type = GameData.findAnimalType((animal = (Animal) animals.elementAt(i)).typeId);
                if (animal.pendingHarvest > 0 && slot.z == animal.typeId) {
                    animal.pendingHarvest = 0;
                    if (category == 1 && type.category == category) {
                        collectProduct(animal);
                        removeEffect(-50);
                    }
                    if (category == 2 && type.category == category) {
                        collectProduct(animal);
                        removeEffect(-51);
                    }
                }
            }
        }
    }

    public final void onItemSold(int earned, int holding, short id) {
        GameMidlet.player.stats[0] = holding;
        DialogManager.dirty = true;
        GameCanvas.showMessage(new StringBuffer(String.valueOf(Strings.soldPrefix)).append(earned).append(Strings.currencySuffix).toString());
        ItemData found;
        if ((found = ItemData.find(harvest, id)) == null) {
            ItemData product = ItemData.find(goods, id);
            goods.removeElement(product);
        } else {
            harvest.removeElement(found);
        }
        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
            DialogManager.getInstance().close();
            if (ActorRegistry.mapId == 25) {
                this.openShop();
                DialogManager.getInstance().selectTab(2);
            } else {
                this.openSellMenu();
            }
        }
        GameCanvas.refresh();
    }

    public static void removeObject(int animalId, int holding) {
        Animal animal;
        if ((animal = findObjectById(animalId)) != null) {
            int goldGain = holding - GameMidlet.player.stats[0];
            ActorRegistry.selected = null;
            Sprite2 sprite = GameDataStore.getRecord(GameData.findAnimalType(animal.typeId).stageSprites[animal.stage]);
            Image image = sprite != null ? sprite.image : null;   // its art may be missing: no picture then
            if (image != null) {
                GameCanvas.showFloatImage(goldGain, animal.x, animal.y - 7,
                        GameUtil.cropImage(0, animal.frame * animal.height, image.getWidth(), animal.height, image), -1);
            }
            animals.removeElement(animal);
            ActorRegistry.actors.removeElement(animal);
        }
        DialogManager.dirty = true;
        GameMidlet.player.stats[0] = holding;
    }

    public final void showChoice(byte kind, String prompt) {
        GameCanvas.showPrompt(prompt, new ShowAlertAction(kind));
    }

    public final void leaveFarm() {
        CoopAnimal.selectedIndex = -1;
        PondAnimal.selectedIndex = -1;
        this.pendingList = null;
        rightCommand = null;
        FallbackHandlers.uninstall();
        LevelLoader.getInstance().load(25, 0);
    }

    public static Animal findObjectById(int id) {
        for (int i = 0; i < animals.size(); ++i) {
            Animal animal;
            if ((animal = (Animal) animals.elementAt(i)).id == id) {
                return animal;
            }
        }
        return null;
    }

    private static void removeEffect(int kind) {
        for (int i = 0; i < ActorRegistry.objects.size(); ++i) {
            MapObject gameFX;
            if ((gameFX = (MapObject) ActorRegistry.objects.elementAt(i)).layer == 8 && gameFX.kind == kind) {
                ActorRegistry.objects.removeElement(gameFX);
                return;
            }
        }
    }

    public final void openQuestMenu() {
        if (ownerId != GameMidlet.player.id) {
            return;
        }
        Vector vector = new Vector();
        for (int i = 0; i < GameData.quests.size(); ++i) {
            Quest quest = (Quest) GameData.quests.elementAt(i);
            vector.addElement(new CostPanel(Strings.questsTitle, new CheckRequirements(quest), quest, i));
        }
        Vector subMenuItem = new Vector();
        if (questId > 0) {
            subMenuItem.addElement(null);
            subMenuItem.addElement(new CountdownLabel(cooldown == 0 ? Strings.startLabel : Strings.waitLabel, this));
        }
        DialogManager.getInstance().clear();
        DialogManager.getInstance().wideTabs = true;
        if (questId > 0) {
            DialogManager dialog = DialogManager.getInstance();
            String[] titles = {Strings.questsTitle, Strings.specialTab};
            Vector[] vectors = new Vector[2];
            vectors[0] = vector;
            dialog.show(titles, vectors, subMenuItem);
            DialogManager.getInstance().commands[1] = new MenuItem(Strings.refreshLabel, 0, this);
            DialogManager.tabIndex = 1;
            DialogManager.getInstance().layout();
            DialogManager.getInstance().refresh();
            return;
        }
        DialogManager.getInstance().show(new String[]{Strings.questsTitle}, new Vector[]{vector}, null);
    }

    public static void depositItem(short itemId, short amount) {
        for (int i = 0; i < producer.offsetX.length; ++i) {
            GameCanvas.showFloatFrame(0, producer.x + producer.offsetX[i], producer.y - 45 + producer.offsetY[i], producer.frameId);
        }
        GameCanvas.showFloatNumber(amount, GameMidlet.player.x, GameMidlet.player.y - GameMidlet.player.height, 10);
        producer.spreadCount = 0;
        ItemData found;
        if ((found = findGoods(itemId)) != null) {
            found.count += amount;
        } else {
            ItemData item = new ItemData();
            item.id = itemId;
            item.count = amount;
            goods.addElement(item);
        }
        GameCanvas.refresh();
    }

    public static ItemData findGoods(int id) {
        for (int i = 0; i < goods.size(); ++i) {
            ItemData itemData;
            if ((itemData = (ItemData) goods.elementAt(i)).id == id) {
                return itemData;
            }
        }
        return null;
    }

    public static ItemData findHarvest(int id) {
        for (int i = 0; i < harvest.size(); ++i) {
            ItemData itemData;
            if ((itemData = (ItemData) harvest.elementAt(i)).id == id) {
                return itemData;
            }
        }
        return null;
    }

    public static void openFriends() {
        FriendsScreen.getInstance().open(true);
    }

    static void forwardAction(FarmScreen farm, byte kind, int value) {
        farm.beginAction(kind, value);
    }

    static void clearPlot(FarmScreen farm, Plot plot) {
        if (plot.itemId != -1 && plot.stage < 6) {
            GameCanvas.showConfirm(Strings.clearPlotConfirm, 53);
            return;
        }
        farm.beginAction((byte) 0, -1);
        GameCanvas.refresh();
    }

    static void plantSeedAt(int index, int slot) {
        plantSeed(index, slot);
    }

    static void processTarget(FarmScreen farm) {
        farm.scrollToTarget();
    }

    static Vector getSeeds() {
        return seeds;
    }

    static void queueBuild(FarmScreen farm, SpriteFrame record, short id, Animal animal) {
        farm.queueAction(record, id, animal);
    }

    // =========================================================================
    // String decoding
    // =========================================================================

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x57);
        }
        return chars;
    }

    private static String toXorString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            char c = chars[i];
            int key;
            switch (i % 7) {
                case 0: key = 0x77; break;
                case 1: key = 0x60; break;
                case 2: key = 0x0b; break;
                case 3: key = 0x16; break;
                case 4: key = 0x05; break;
                case 5: key = 44; break;
                default: key = 0x57; break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
