package unnamed;

import a.GameMidlet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PacketHandler extends BaseHandler implements PacketListener {

    private MessageCenter dispatcher = new MessageCenter();
    private static PacketHandler instance;

    /** Screen-specific handler that receives packets not fully handled here. */
    public MessageHandler fallbackHandler;
    private static final String[] texts;

    // Builds the obfuscated text table
    static {
        String[] decoded = new String[11];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char partLength = '\t';
        int index = -1;
        if (length == 0) {
            // the packed table is blank: every entry stays ""
            for (int i = 0; i < decoded.length; i++) {
                decoded[i] = "";
            }
            texts = decoded;
        } else
        outer: while (true) {
            index++;
            String part = source.substring(index, index + partLength);
            int pass = -1;
            while (true) {
                String text = decode(toChars(part));
                switch (pass) {
                    case 0:
                        decoded[count++] = text;
                        if ((index += partLength) < length) {
                            partLength = source.charAt(index);
                            break;
                        }
                        texts = decoded;
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((index += partLength) < length) {
                            partLength = source.charAt(index);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        partLength = '\u0003';
                        index = -1;
                        break;
                }
                index++;
                part = source.substring(index, index + partLength);
                pass = 0;
            }
        }
    }

    public static PacketHandler getInstance() {
        if (instance == null) {
            instance = new PacketHandler();
        }
        return instance;
    }

    public final void clearState() {
        GameCanvas.showMessage(Strings.connectionLost);
        ReconnectWorker.stop();
        ReconnectWorker.reset();
    }

    public final void resetGame() {
        GameCanvas.hideDialog();
        GameMidlet.pageSize = 8;
        if (GameCanvas.currentScreen != LoginScreen.instance) {
            GameCanvas.showDialog(Strings.sessionEnded, new StartGameAction());
        } else {
            GameCanvas.showMessage(Strings.sessionEnded);
        }
        GameCanvas.previousScreen = null;
        MapView.selected = null;
        AchievementService.current = null;
        SoundPlayer.instance.release();
        if (GameSession.getInstance().state.task != null) {
            GameSession.getInstance().state.task.cancel();
        }
        GameData.clearPending();
        ReconnectWorker.stop();
        ReconnectWorker.reset();
    }

    public final void resetGameWithTitle() {
        resetGame();
    }

    public final void handlePacket(DataPacket pkt) {
        try {
            switch (pkt.type) {
                case -107: {
                    byte subType = pkt.getDataIn().readByte();
                    String zName = null;
                    String[] s = null;
                    String[] s2 = null;
                    String[] s3 = null;
                    short[] sArr = null;
                    short[] w = null;
                    short[] spc = null;
                    int[] realloc = null;
                    if (subType == 0) {
                        zName = pkt.getDataIn().readUTF();
                        int numEntries = pkt.getDataIn().readShort();
                        s = new String[numEntries];
                        sArr = new short[numEntries];
                        s2 = new String[numEntries];
                        s3 = new String[numEntries];
                        w = new short[numEntries];
                        spc = new short[numEntries];
                        for (int h = 0; h < numEntries; h++) {
                            w[h] = pkt.getDataIn().readShort();
                            sArr[h] = pkt.getDataIn().readShort();
                            spc[h] = pkt.getDataIn().readShort();
                            s[h] = pkt.getDataIn().readUTF();
                            s2[h] = pkt.getDataIn().readUTF();
                            s3[h] = pkt.getDataIn().readUTF();
                        }
                    } else if (subType == 1) {
                        zName = pkt.getDataIn().readUTF();
                        int numEntries = pkt.getDataIn().readShort();
                        w = new short[numEntries];
                        s = new String[numEntries];
                        sArr = new short[numEntries];
                        realloc = new int[numEntries];
                        s3 = new String[numEntries];
                        spc = new short[numEntries];
                        s2 = new String[numEntries];
                        for (int j = 0; j < numEntries; j++) {
                            w[j] = pkt.getDataIn().readShort();
                            s[j] = pkt.getDataIn().readUTF();
                            s2[j] = pkt.getDataIn().readUTF();
                            sArr[j] = pkt.getDataIn().readShort();
                            spc[j] = pkt.getDataIn().readShort();
                            realloc[j] = pkt.getDataIn().readInt();
                            s3[j] = pkt.getDataIn().readUTF();
                        }
                    }
                    MapView.getInstance().showList(subType, zName, s, sArr, w, s2, s3, realloc, spc);
                    return;
                }
                case -105: {
                    byte num = pkt.getDataIn().readByte();
                    Vector vectorChars = new Vector();
                    for (int h = 0; h < num; h++) {
                        short type1 = pkt.getDataIn().readShort();
                        String label = pkt.getDataIn().readUTF();
                        vectorChars.addElement(new ImageMenuItem(label, new SelectItemTask(h), type1));
                    }
                    GameCanvas.hideDialog();
                    FarmScreen.getInstance();
                    FarmScreen.showMenu(vectorChars);
                    break;
                }
                case -103: {
                    Actor npc1 = ActorRegistry.findActor(pkt.getDataIn().readInt());
                    if (pkt.getDataIn().readByte() == 0) {
                        npc1.rank = pkt.getDataIn().readShort();
                        break;
                    }
                    npc1.honor = pkt.getDataIn().readShort();
                    break;
                }
                case -102: {
                    int n = pkt.getDataIn().readInt();
                    int max = pkt.getDataIn().readInt();
                    Actor affectedSprite;
                    if (Flags.battleMode) {
                        affectedSprite = GameState.findActor(n);
                    } else {
                        affectedSprite = ActorRegistry.findActor(n);
                    }
                    if (affectedSprite != null) {
                        affectedSprite.stats[3] = max;
                    }
                    return;
                }
                case -101: {
                    byte type3 = pkt.getDataIn().readByte();
                    short type = pkt.getDataIn().readShort();
                    if (type3 == 1) {
                        Label newLabel = new Label();
                        newLabel.scrollOffset = type;
                        newLabel.text = pkt.getDataIn().readUTF();
                        newLabel.position = pkt.getDataIn().readShort();
                        newLabel.status = pkt.getDataIn().readByte();
                        Battle.labels.addElement(newLabel);
                        if (GameCanvas.currentScreen == DialogManager.getInstance()) {
                            DialogManager.getInstance().refresh();
                        }
                        if (ActorRegistry.target != null) {
                            BattleScreen2.getInstance().refreshWithTarget();
                            break;
                        }
                        BattleScreen2.getInstance().refresh();
                        break;
                    }
                    for (int h = 0; h < Battle.labels.size(); h++) {
                        Label label = (Label) Battle.labels.elementAt(h);
                        if (label.scrollOffset == type) {
                            Battle.labels.removeElementAt(h);
                            break;
                        }
                    }
                    break;
                }
                case -99: {
                    byte mode = pkt.getDataIn().readByte();
                    byte count = pkt.getDataIn().readByte();
                    Vector tmpEvents = new Vector();
                    for (int h = 0; h < count; h++) {
                        Actor targetSprite = new Actor();
                        targetSprite.id = pkt.getDataIn().readInt();
                        targetSprite.setInfo(pkt.getDataIn().readUTF());
                        byte j = pkt.getDataIn().readByte();
                        for (int localX = 0; localX < j; localX++) {
                            targetSprite.addItem(new ItemEntry(pkt.getDataIn().readShort()));
                        }
                        targetSprite.x = pkt.getDataIn().readShort();
                        targetSprite.y = pkt.getDataIn().readShort();
                        targetSprite.state = pkt.getDataIn().readByte();
                        targetSprite.hpPercent = (byte) (100 - pkt.getDataIn().readByte());
                        targetSprite.rank = pkt.getDataIn().readShort();
                        byte tagCount = pkt.getDataIn().readByte();
                        targetSprite.tags = new String[tagCount];
                        for (int localX = 0; localX < tagCount; localX++) {
                            targetSprite.tags[localX] = pkt.getDataIn().readUTF();
                        }
                        tmpEvents.addElement(targetSprite);
                    }
                    short trapCount = pkt.getDataIn().readShort();
                    Vector tmpTraps = null;
                    Vector tmpGw = null;
                    if (trapCount > 0) {
                        tmpTraps = readTrapList(pkt);
                        tmpGw = readMarkerList(pkt);
                    }
                    Battle.getInstance().setPlayers(mode, tmpEvents, tmpTraps, tmpGw);
                    break;
                }
                case -98: {
                    short index = pkt.getDataIn().readShort();
                    byte[] icon = new byte[pkt.getDataIn().readShort()];
                    pkt.getDataIn().read(icon);
                    GameDataStore.secondaryCache.put(String.valueOf(index), new ImageData(GameUtil.imageFromBytes(icon)));
                    return;
                }
                case -97: {
                    byte[] buf = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(buf);
                    Sprite object = (Sprite) GameDataStore.parseObjectList(buf, true).elementAt(0);
                    GameDataStore.extraObjects.put(new StringBuffer().append(object.frameIndex).toString(), object);
                    for (int h = 0; h < ActorRegistry.objects.size(); h++) {
                        GameObject gameObject;
                        if ((gameObject = (GameObject) ActorRegistry.objects.elementAt(h)).layer == 0) {
                            ((Actor) gameObject).refreshImage();
                        }
                    }
                    return;
                }
                case -96:
                    GameCanvas.hideDialog();
                    Battle.getInstance();
                    Battle.reset();
                    EventType.getInstance().hide();
                    EventType.getInstance().counter = 0;
                    return;
                case -94: {
                    byte kind = pkt.getDataIn().readByte();
                    byte[] buff = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(buff);
                    GameCanvas.dataReceiver.receive(kind, buff);
                    return;
                }
                case -93: {
                    byte k = pkt.getDataIn().readByte();
                    byte l = pkt.getDataIn().readByte();
                    pkt.getDataIn().readShort();
                    byte m = pkt.getDataIn().readByte();
                    byte[] b3 = new byte[pkt.getDataIn().readShort()];
                    pkt.getDataIn().read(b3);
                    short[] y = null;
                    byte length4;
                    if ((length4 = pkt.getDataIn().readByte()) > 0) {
                        y = new short[length4];
                        for (int j9 = 0; j9 < length4; j9++) {
                            y[j9] = pkt.getDataIn().readShort();
                        }
                    }
                    short nn = pkt.getDataIn().readShort();
                    Image image5 = null;
                    if (nn > 0) {
                        byte[] b4 = new byte[nn];
                        pkt.getDataIn().read(b4);
                        image5 = GameUtil.imageFromBytes(b4);
                    }
                    short trapCount = pkt.getDataIn().readShort();
                    Vector traps1 = null;
                    Vector gws1 = null;
                    if (trapCount > 0) {
                        traps1 = readTrapList(pkt);
                        gws1 = readMarkerList(pkt);
                    }
                    Battle.getInstance();
                    Battle.loadMap(b3, k, l, m, image5, y, traps1, gws1);
                    return;
                }
                case -92: {
                    pkt.getDataIn().readByte();
                    byte[] b6 = new byte[readLength(pkt)];
                    pkt.getDataIn().read(b6);
                    int n2 = readLength(pkt);
                    pkt.getDataIn().readByte();
                    byte[] loot = new byte[n2];
                    for (int j6 = 0; j6 < n2; j6++) {
                        loot[j6] = pkt.getDataIn().readByte();
                    }
                    byte h4 = pkt.getDataIn().readByte();
                    Vector rewardItems = new Vector();
                    for (int k9 = 0; k9 < h4; k9++) {
                        RewardItem rewardItem = new RewardItem();
                        pkt.getDataIn().readByte();
                        rewardItem.itemId = pkt.getDataIn().readShort();
                        rewardItem.name = pkt.getDataIn().readUTF();
                        rewardItem.count = pkt.getDataIn().readByte();
                        rewardItem.kind = pkt.getDataIn().readByte();
                        rewardItems.addElement(rewardItem);
                    }
                    Game.loading = false;
                    Game.getInstance().close();
                    ActorRegistry.mode = -1;
                    ActorRegistry.pendingCommand = -108;
                    ActorRegistry.pendingArg = -1;
                    return;
                }
                case -90:
                case -53: {
                    byte id = pkt.getDataIn().readByte();
                    String text = pkt.getDataIn().readUTF();
                    this.dispatcher.showChannelMessage((byte) (pkt.type == -53 ? 0 : 1), id, text);
                    return;
                }
                case -89:
                    MapView.getInstance().showResult(pkt.getDataIn().readBoolean(), pkt.getDataIn().readUTF());
                    return;
                case -88:
                    MapView.getInstance();
                    MapView.closeAll();
                    return;
                case -87: {
                    short offeredCount = pkt.getDataIn().readShort();
                    Vector offered = new Vector();
                    for (int ag = 0; ag < offeredCount; ag++) {
                        ItemEntry entry;
                        (entry = new ItemEntry()).id = pkt.getDataIn().readShort();
                        entry.count = pkt.getDataIn().readByte();
                        entry.name = pkt.getDataIn().readUTF();
                        offered.addElement(entry);
                    }
                    int money = pkt.getDataIn().readInt();
                    byte status = pkt.getDataIn().readByte();
                    short receivedCount = pkt.getDataIn().readShort();
                    Vector received = new Vector();
                    for (int ag = 0; ag < receivedCount; ag++) {
                        ItemEntry entry;
                        (entry = new ItemEntry()).id = pkt.getDataIn().readShort();
                        entry.count = pkt.getDataIn().readByte();
                        entry.name = pkt.getDataIn().readUTF();
                        received.addElement(entry);
                    }
                    MapView.getInstance().showExchange(offered, received, money, status);
                    return;
                }
                case -85: {
                    int p = pkt.getDataIn().readInt();
                    byte n55 = pkt.getDataIn().readByte();
                    Vector bat = new Vector();
                    for (int j8 = 0; j8 < n55; j8++) {
                        StatEntry stat = new StatEntry();
                        pkt.getDataIn().readByte();
                        stat.id = pkt.getDataIn().readShort();
                        stat.value = pkt.getDataIn().readShort();
                        bat.addElement(stat);
                    }
                    Battle.getInstance();
                    Battle.updateActorStats(p, bat);
                    return;
                }
                case -84: {
                    byte buf4 = pkt.getDataIn().readByte();
                    short id3;
                    if ((id3 = (short) pkt.getDataIn().readByte()) != 5 && id3 != 2) {
                        if (buf4 == 0) {
                            if (GameDataStore.findStatus(id3) == null) {
                                Dispatcher.getInstance().requestStatus(id3);
                            }
                            SpriteData spriteData2;
                            (spriteData2 = new SpriteData()).id = id3;
                            spriteData2.type = pkt.getDataIn().readByte();
                            spriteData2.duration = pkt.getDataIn().readByte();
                            spriteData2.remaining = spriteData2.duration;
                            if (spriteData2.type == 4) {
                                short n9 = pkt.getDataIn().readShort();
                                byte offsetX = pkt.getDataIn().readByte();
                                if (GameCanvas.effects.size() > 0) {
                                    for (int j15 = 0; j15 < GameCanvas.effects.size(); j15++) {
                                        if (((Effect) GameCanvas.effects.elementAt(j15)).statusId == id3) {
                                            return;
                                        }
                                    }
                                }
                                SpriteEffect spriteEffect = new SpriteEffect(2, n9);
                                spriteEffect.stacks = offsetX;
                                spriteEffect.statusId = id3;
                                spriteEffect.start();
                                return;
                            }
                            spriteData2.icon = pkt.getDataIn().readShort();
                            spriteData2.effectMode = pkt.getDataIn().readByte();
                            if (spriteData2.effectMode == 1) {
                                spriteData2.value = pkt.getDataIn().readShort();
                            } else if (spriteData2.effectMode == 2) {
                                byte anim = pkt.getDataIn().readByte();
                                spriteData2.keys = new short[anim];
                                spriteData2.amounts = new short[anim];
                                for (int j21 = 0; j21 < anim; j21++) {
                                    spriteData2.keys[j21] = pkt.getDataIn().readShort();
                                    spriteData2.amounts[j21] = pkt.getDataIn().readShort();
                                }
                            }
                            if (spriteData2.type == 0) {
                                spriteData2.amount = pkt.getDataIn().readInt();
                            } else {
                                spriteData2.minValue = pkt.getDataIn().readShort();
                                spriteData2.maxValue = pkt.getDataIn().readShort();
                            }
                            Battle.getInstance();
                            Battle.addStatus(spriteData2);
                            return;
                        }
                        Animation equal2;
                        (equal2 = new Animation()).id = id3;
                        byte[] m3 = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(m3);
                        equal2.image = GameUtil.imageFromBytes(m3);
                        byte animTime3 = pkt.getDataIn().readByte();
                        equal2.regions = new Region[animTime3];
                        for (int i11 = 0; i11 < animTime3; i11++) {
                            equal2.regions[i11] = new Region();
                            equal2.regions[i11].index = pkt.getDataIn().readByte();
                            equal2.regions[i11].x = pkt.getDataIn().readByte();
                            equal2.regions[i11].y = pkt.getDataIn().readByte();
                            equal2.regions[i11].width = pkt.getDataIn().readByte();
                            equal2.regions[i11].height = pkt.getDataIn().readByte();
                        }
                        byte animLength = pkt.getDataIn().readByte();
                        equal2.frames = new Frame[animLength];
                        for (int i14 = 0; i14 < animLength; i14++) {
                            equal2.frames[i14] = new Frame();
                            byte len = pkt.getDataIn().readByte();
                            equal2.frames[i14].offsetsX = new short[len];
                            equal2.frames[i14].offsetsY = new short[len];
                            equal2.frames[i14].parts = new byte[len];
                            for (int j17 = 0; j17 < len; j17++) {
                                equal2.frames[i14].offsetsX[j17] = pkt.getDataIn().readByte();
                                equal2.frames[i14].offsetsY[j17] = pkt.getDataIn().readByte();
                                equal2.frames[i14].parts[j17] = pkt.getDataIn().readByte();
                            }
                        }
                        byte animTime4 = pkt.getDataIn().readByte();
                        equal2.sequence = new byte[animTime4];
                        for (int i17 = 0; i17 < animTime4; i17++) {
                            equal2.sequence[i17] = pkt.getDataIn().readByte();
                        }
                        GameDataStore.statuses.addElement(equal2);
                        return;
                    }
                    return;
                }
                case -83: {
                    byte n56 = pkt.getDataIn().readByte();
                    Vector bat2 = new Vector();
                    for (int j11 = 0; j11 < n56; j11++) {
                        Label label = new Label();
                        label.scrollOffset = pkt.getDataIn().readShort();
                        label.text = pkt.getDataIn().readUTF();
                        label.position = pkt.getDataIn().readShort();
                        bat2.addElement(label);
                    }
                    Battle.getInstance().setLabels(bat2);
                    return;
                }
                case -82: {
                    int n52 = pkt.getDataIn().readInt();
                    short n53 = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorRank(n52, n53);
                    return;
                }
                case -81: {
                    String dataId = pkt.getDataIn().readUTF();
                    int count2 = 0;
                    for (int i = 0; i < dataId.length(); i++) {
                        if (dataId.charAt(i) == '-') {
                            count2++;
                        }
                    }
                    byte[] d4 = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(d4);
                    if (count2 == 2 || dataId.equals(ItemListScreen.mainKey)) {
                        ItemListScreen.dataCache.put(dataId, d4);
                        ItemListScreen.getInstance().loadCached(dataId);
                        return;
                    }
                    ItemListScreen.getInstance().parseData(d4, dataId);
                    GameCanvas.hideDialog();
                    return;
                }
                case -80: {
                    short k3 = pkt.getDataIn().readShort();
                    byte[] imgBuf = new byte[pkt.getDataIn().readShort()];
                    pkt.getDataIn().read(imgBuf);
                    GameDataStore.primaryCache.put(String.valueOf(k3), new ImageData(GameUtil.imageFromBytes(imgBuf)));
                    return;
                }
                case -78: {
                    byte n4 = pkt.getDataIn().readByte();
                    int n5 = pkt.getDataIn().readInt();
                    short id2 = (short) pkt.getDataIn().readByte();
                    String d3 = pkt.getDataIn().readUTF();
                    short h2;
                    if ((h2 = pkt.getDataIn().readShort()) > 0) {
                        short[] cc = new short[h2];
                        String[] ss = new String[h2];
                        String[] ss2 = null;
                        if (n4 == 1) {
                            ss2 = new String[h2];
                        }
                        for (int h3 = 0; h3 < h2; h3++) {
                            cc[h3] = pkt.getDataIn().readShort();
                            ss[h3] = pkt.getDataIn().readUTF();
                            if (n4 == 1) {
                                ss2[h3] = pkt.getDataIn().readUTF();
                            }
                        }
                        Battle.getInstance().showChoice(n4, id2, d3, cc, n5, ss);
                        return;
                    }
                    return;
                }
                case -77: {
                    int n29 = pkt.getDataIn().readInt();
                    byte n30 = pkt.getDataIn().readByte();
                    String z2 = pkt.getDataIn().readUTF();
                    byte n31 = pkt.getDataIn().readByte();
                    String[] ss3 = new String[n31];
                    for (int j10 = 0; j10 < n31; j10++) {
                        ss3[j10] = pkt.getDataIn().readUTF();
                    }
                    if (DialogManager.instance != GameCanvas.currentScreen) {
                        Battle.getInstance().showQuestion(n29, n30, z2, ss3);
                    }
                    return;
                }
                case -74: {
                    MapMarker marker = new MapMarker();
                    marker.id = pkt.getDataIn().readShort();
                    marker.x = 24 * pkt.getDataIn().readByte();
                    marker.y = 24 * pkt.getDataIn().readByte();
                    MapView.getInstance().addMarker(marker);
                    return;
                }
                case -70: {
                    int n21 = pkt.getDataIn().readInt();
                    byte n22 = (byte) (100 - pkt.getDataIn().readByte());
                    Battle.getInstance();
                    Battle.updateActorHp(n21, n22);
                    return;
                }
                case -64: {
                    int n10 = pkt.getDataIn().readInt();
                    short n11 = pkt.getDataIn().readShort();
                    byte n2 = pkt.getDataIn().readByte();
                    Vector vector = new Vector();
                    for (int n3 = 0; n3 < n2; n3++) {
                        ResultItem q;
                        (q = new ResultItem()).type = pkt.getDataIn().readByte();
                        switch (q.type) {
                            case 1: {
                                q.itemId = pkt.getDataIn().readShort();
                                byte n32;
                                if ((n32 = pkt.getDataIn().readByte()) == -1) {
                                    q.text = PacketHandler.texts[3];
                                    break;
                                }
                                q.text = new StringBuffer("").append(n32).append(PacketHandler.texts[8]).append("")
                                        .toString();
                                break;
                            }
                            case 2:
                                q.gold = pkt.getDataIn().readInt();
                                break;
                            case 3:
                                q.exp = pkt.getDataIn().readInt();
                                break;
                            case 4:
                                q.points = pkt.getDataIn().readInt();
                                break;
                            default:
                                break;
                        }
                        vector.addElement(q);
                    }
                    SpinWheel.getInstance().showResult(n10, n11, vector);
                    return;
                }
                case -63:
                    ActorRegistry.changeMode(pkt.getDataIn().readByte());
                    return;
                case -62:
                    LoginScreen.getInstance().passwordField.setText(pkt.getDataIn().readUTF());
                    LoginScreen.getInstance().saveState();
                    break;
                case -60: {
                    int n7 = pkt.getDataIn().readInt();
                    byte n8 = pkt.getDataIn().readByte();
                    String msg = pkt.getDataIn().readUTF();
                    byte n9 = pkt.getDataIn().readByte();
                    byte[] b2 = null;
                    if (pkt.getDataIn().available() > 0) {
                        b2 = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(b2);
                    }
                    GameCanvas.shopDialog.setOffer(msg, new BuyItemAction(n7, n8), n9);
                    if (b2 != null) {
                        GameCanvas.shopDialog.setImage(Image.createImage(b2, 0, b2.length));
                    }
                    return;
                }
                case -59: {
                    if (GameCanvas.activeDialog == GameCanvas.defaultDialog) {
                        GameCanvas.activeDialog = null;
                    }
                    if (GameCanvas.activeDialog != null) {
                        return;
                    }
                    int x29 = pkt.getDataIn().readInt();
                    byte h9 = pkt.getDataIn().readByte();
                    byte b8 = pkt.getDataIn().readByte();
                    String[] a10 = new String[b8];
                    short[] items = new short[b8];
                    for (int f10 = 0; f10 < b8; f10++) {
                        a10[f10] = pkt.getDataIn().readUTF();
                    }
                    if (pkt.getDataIn().available() > 0) {
                        for (int l5 = 0; l5 < b8; l5++) {
                            items[l5] = pkt.getDataIn().readShort();
                        }
                    }
                    String itemId = null;
                    boolean[] z3 = null;
                    if (pkt.getDataIn().available() > 0) {
                        itemId = pkt.getDataIn().readUTF();
                        pkt.getDataIn().readUTF();
                        z3 = new boolean[b8];
                        for (int l6 = 0; l6 < b8; l6++) {
                            z3[l6] = pkt.getDataIn().readBoolean();
                        }
                    }
                    String key = new String(new byte[]{97});
                    String buff = String.valueOf(GameMidlet.cache.get(key));
                    this.dispatcher.showMenu(x29, h9, a10, itemId, buff, z3);
                    return;
                }
                case -58: {
                    byte totalIcons = pkt.getDataIn().readByte();
                    Hashtable tmpIcons = new Hashtable();
                    for (int j = 0; j < totalIcons; j++) {
                        short id0 = pkt.getDataIn().readShort();
                        byte[] view0 = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(view0);
                        Image img0 = GameUtil.imageFromBytes(view0);
                        tmpIcons.put(String.valueOf(id0), img0);
                    }
                    String msg0 = pkt.getDataIn().readUTF();
                    String url0 = pkt.getDataIn().readUTF();
                    byte size0 = -1;
                    if (pkt.getDataIn().available() > 0) {
                        size0 = pkt.getDataIn().readByte();
                    }
                    PromoScreen.images = null;
                    PromoScreen.getInstance().setContent(tmpIcons, msg0, url0, size0);
                    PromoScreen.getInstance().show();
                    return;
                }
                case -54: {
                    String title = pkt.getDataIn().readUTF();
                    String cmd0 = pkt.getDataIn().readUTF();
                    String url = pkt.getDataIn().readUTF();
                    GameCanvas.hideDialog();
                    GameCanvas.showActionDialog(title, new OpenUrlAction(cmd0, url));
                    break;
                }
                case -52: {
                    String s0 = pkt.getDataIn().readUTF();
                    pkt.getDataIn().readInt();
                    LoginScreen.getInstance().showError(s0);
                    return;
                }
                case -51: {
                    byte n = pkt.getDataIn().readByte();
                    byte[] pcm = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(pcm);
                    SoundPlayer.instance.queue(pcm, n);
                    return;
                }
                case -50: {
                    String sN3 = pkt.getDataIn().readUTF();
                    byte dLen4 = pkt.getDataIn().readByte();
                    SoundPlayer.instance.start(sN3, dLen4);
                    return;
                }
                case -49: {
                    short typeTrap = (short) pkt.getDataIn().readByte();
                    String msgTrap = pkt.getDataIn().readUTF();
                    short[] cnTrap = null;
                    short trapLength;
                    if ((trapLength = pkt.getDataIn().readShort()) > 0) {
                        cnTrap = new short[trapLength];
                        for (int j5 = 0; j5 < trapLength; j5++) {
                            cnTrap[j5] = pkt.getDataIn().readShort();
                        }
                    }
                    Battle.getInstance().showChoice((byte) 0, typeTrap, msgTrap, cnTrap, -1, null);
                    return;
                }
                case -48: {
                    int n47 = pkt.getDataIn().readInt();
                    short id8 = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorTitle(n47, id8);
                    return;
                }
                case -47: {
                    Vector id7 = new Vector();
                    short diff11 = pkt.getDataIn().readShort();
                    for (int id10 = 0; id10 < diff11; id10++) {
                        ItemEntry u2;
                        (u2 = new ItemEntry()).id = pkt.getDataIn().readShort();
                        u2.count = pkt.getDataIn().readByte();
                        u2.name = pkt.getDataIn().readUTF();
                        id7.addElement(u2);
                    }
                    Battle.getInstance().setItems(id7);
                    return;
                }
                case -42: {
                    Vector rewards = new Vector();
                    byte j35 = pkt.getDataIn().readByte();
                    for (int i = 0; i < j35; i++) {
                        RecordEntry entry;
                        (entry = new RecordEntry()).id = pkt.getDataIn().readShort();
                        entry.name = pkt.getDataIn().readUTF();
                        entry.title = pkt.getDataIn().readUTF();
                        entry.description = pkt.getDataIn().readUTF();
                        entry.reward = pkt.getDataIn().readUTF();
                        entry.note = pkt.getDataIn().readUTF();
                        entry.points = new Vector();
                        byte k2 = pkt.getDataIn().readByte();
                        for (int j30 = 0; j30 < k2; j30++) {
                            Point3D point3D;
                            (point3D = new Point3D()).z = pkt.getDataIn().readByte();
                            point3D.x = pkt.getDataIn().readByte();
                            point3D.y = pkt.getDataIn().readByte();
                            entry.points.addElement(point3D);
                        }
                        rewards.addElement(entry);
                    }
                    for (int i = 0; i < j35; i++) {
                        ((RecordEntry) rewards.elementAt(i)).id = pkt.getDataIn().readByte();
                    }
                    GameDataStore.setPendingList(rewards);
                    return;
                }
                case -38: {
                    short item3ID = pkt.getDataIn().readShort();
                    int xp4 = 0;
                    if (item3ID != -1) {
                        xp4 = pkt.getDataIn().readInt();
                    }
                    int x4 = pkt.getDataIn().readInt();
                    int y4 = pkt.getDataIn().readInt();
                    int map2ID = pkt.getDataIn().readInt();
                    GameMidlet.world.setCurrencies(x4, y4, map2ID);
                    Battle.getInstance();
                    Battle.showItemReward(item3ID, xp4);
                    return;
                }
                case -36: {
                    int n46 = pkt.getDataIn().readInt();
                    short rank = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorRank(n46, rank);
                    return;
                }
                case -35: {
                    boolean visibility = pkt.getDataIn().readBoolean();
                    OnlineStatus.getInstance();
                    OnlineStatus.setVisible(visibility);
                    return;
                }
                case -33: {
                    int n38 = pkt.getDataIn().readInt();
                    byte n39 = pkt.getDataIn().readByte();
                    if (n38 != 0 && n39 != 1 && n39 != 2 && n39 != 5) {
                        Actor player = GameMidlet.world;
                        player.setMoney(player.stats[3] + n38);
                        GameCanvas.showFloatingText(
                                new StringBuffer(String.valueOf(n38)).append(PacketHandler.texts[2]).toString(),
                                GameMidlet.world.x, GameMidlet.world.y, 0, -1);
                    }
                    int first = pkt.getDataIn().readInt();
                    int second = pkt.getDataIn().readInt();
                    int third = pkt.getDataIn().readInt();
                    GameMidlet.world.setCurrencies(first, second, third);
                    return;
                }
                case -25: {
                    byte nn6 = pkt.getDataIn().readByte();
                    String s111 = null;
                    String s113 = null;
                    String s112 = null;
                    if (nn6 == 2) {
                        s113 = pkt.getDataIn().readUTF();
                        s112 = pkt.getDataIn().readUTF();
                    } else {
                        s111 = pkt.getDataIn().readUTF();
                    }
                    Game.getInstance().showResult(nn6, s111, s113, s112);
                    break;
                }
                case -24: {
                    short d5;
                    if ((d5 = pkt.getDataIn().readShort()) != -1) {
                        pkt.getDataIn().readInt();
                        pkt.getDataIn().readByte();
                    }
                    String a7 = pkt.getDataIn().readUTF();
                    int n35 = pkt.getDataIn().readInt();
                    int n36 = pkt.getDataIn().readInt();
                    int n37 = pkt.getDataIn().readInt();
                    Battle.getInstance();
                    Battle.onTrade(d5, a7, n35, n36, n37);
                    return;
                }
                case -23: {
                    Vector servers = new Vector();
                    while (pkt.getDataIn().available() > 0) {
                        ServerEntry server;
                        (server = new ServerEntry()).name = pkt.getDataIn().readUTF();
                        server.description = pkt.getDataIn().readUTF();
                        pkt.getDataIn().readUTF();
                        server.status = pkt.getDataIn().readUTF();
                        servers.addElement(server);
                    }
                    ServerListScreen.getInstance().setServers(servers);
                    ServerListScreen.getInstance().setReturnScreen(GameCanvas.currentScreen);
                    GameCanvas.hideDialog();
                    return;
                }
                case -22: {
                    int id4 = pkt.getDataIn().readInt();
                    FrameData data3;
                    (data3 = new FrameData()).level = pkt.getDataIn().readByte();
                    data3.grade = pkt.getDataIn().readByte();
                    data3.attack = pkt.getDataIn().readByte();
                    data3.defense = pkt.getDataIn().readByte();
                    data3.speed = pkt.getDataIn().readByte();
                    data3.luck = pkt.getDataIn().readByte();
                    data3.vitality = pkt.getDataIn().readByte();
                    Actor npc2 = null;
                    int l2 = pkt.getDataIn().readInt();
                    String itemData = "";
                    short l3 = 0;
                    byte l4 = 0;
                    byte l5 = 0;
                    short respawnTimer = -1;
                    String respawnText = "";
                    String respawnData = null;
                    if (l2 != -1) {
                        (npc2 = new Actor()).id = l2;
                        npc2.setInfo(pkt.getDataIn().readUTF());
                        byte i2 = pkt.getDataIn().readByte();
                        for (int i3 = 0; i3 < i2; i3++) {
                            npc2.addItem(new ItemEntry(pkt.getDataIn().readShort()));
                        }
                        itemData = pkt.getDataIn().readUTF();
                        l3 = pkt.getDataIn().readShort();
                        l4 = pkt.getDataIn().readByte();
                        l5 = pkt.getDataIn().readByte();
                        respawnText = pkt.getDataIn().readUTF();
                        if ((respawnTimer = pkt.getDataIn().readShort()) != -1) {
                            respawnData = pkt.getDataIn().readUTF();
                        }
                    }
                    if (pkt.getDataIn().available() > 0) {
                        GameMidlet.world.level = data3.level = GameMidlet.loader.level = pkt.getDataIn().readShort();
                    }
                    Battle.getInstance().showActorInfo(id4, data3, npc2, itemData, l3, l4, l5, respawnText, respawnTimer,
                            respawnData);
                    return;
                }
                case -21: {
                    Actor q2 = new Actor();
                    q2.id = pkt.getDataIn().readInt();
                    q2.name = pkt.getDataIn().readUTF();
                    String emoticon = pkt.getDataIn().readUTF();
                    Battle.getInstance().showInvite(q2, emoticon);
                    return;
                }
                case -19: {
                    Actor p2 = new Actor();
                    p2.id = pkt.getDataIn().readInt();
                    p2.name = pkt.getDataIn().readUTF();
                    boolean act = pkt.getDataIn().readBoolean();
                    String data = pkt.getDataIn().readUTF();
                    Battle.getInstance();
                    Battle.onInviteReply(act, data);
                    return;
                }
                case -17:
                    GameMidlet.state = pkt.getDataIn().readByte();
                    GameMidlet.data = pkt.getDataIn().readUTF();
                    GameDataStore.saveGameState();
                    break;
                case -12: {
                    String fString = pkt.getDataIn().readUTF();
                    String sString = pkt.getDataIn().readUTF();
                    LoginScreen.getInstance().setCredentials(fString, sString);
                    break;
                }
                case -10: {
                    String xPack = pkt.getDataIn().readUTF();
                    boolean tLoc = false;
                    if (pkt.getDataIn().available() > 0) {
                        tLoc = pkt.getDataIn().readBoolean();
                    }
                    this.dispatcher.showMessage(xPack, tLoc);
                    return;
                }
                case -9:
                    GameCanvas.showMessage(pkt.getDataIn().readUTF());
                    return;
                case -8:
                    GameCanvas.showNotice(pkt.getDataIn().readUTF());
                    return;
                case -7:
                    this.dispatcher.showTitledMessage(pkt.getDataIn().readUTF(), pkt.getDataIn().readUTF());
                    return;
                case -6: {
                    int aaa = pkt.getDataIn().readInt();
                    String bbb = pkt.getDataIn().readUTF();
                    String ccc = pkt.getDataIn().readUTF();
                    if (GameCanvas.currentScreen != AchievementService.getInstance()) {
                        BaseScreen.score += 1;
                    }
                    AchievementService.getInstance().addEntry(aaa, bbb, ccc);
                    return;
                }
                case -1:
                    MessageCenter.showStatus(pkt.getDataIn().readByte());
                    return;
                case 34: {
                    int id9;
                    if ((id9 = pkt.getDataIn().readInt()) != -1) {
                        String b6 = pkt.getDataIn().readUTF();
                        int id3 = pkt.getDataIn().readInt();
                        pkt.getDataIn().readShort();
                        int exp = pkt.getDataIn().readInt();
                        int attack = pkt.getDataIn().readInt();
                        int defense = pkt.getDataIn().readInt();
                        int speed = pkt.getDataIn().readInt();
                        int luck = pkt.getDataIn().readInt();
                        Actor message;
                        (message = new Actor()).setExp(exp);
                        StringBuffer buffer = new StringBuffer(String.valueOf(Strings.playerLabel)).append(b6);
                        String[] texts = PacketHandler.texts;
                        GameCanvas.showMessage(buffer.append(texts[4]).append(Strings.levelLabel).append(id3)
                                .append(texts[10]).append(message.level).append("").append(message.maxLevel)
                                .append(texts[9]).append(Strings.attackLabel).append(texts[5]).append(attack)
                                .append(texts[1]).append(Strings.defenseLabel).append(texts[6]).append(defense)
                                .append(texts[1]).append(Strings.speedLabel).append(texts[6]).append(speed)
                                .append(texts[1]).append(Strings.luckLabel).append(texts[6]).append(luck)
                                .toString());
                    }
                    return;
                }
                case 50: {
                    if (this.fallbackHandler != FallbackHandlers.instance
                            && this.fallbackHandler != BattleHandler.instance
                            && this.fallbackHandler != ServerMessageHandler.instance) {
                        break;
                    }
                    byte typeT = pkt.getDataIn().readByte();
                    byte mT = pkt.getDataIn().readByte();
                    Vector iosT = new Vector();
                    short dTimerT = 0;
                    short iTimeT = 0;
                    if (mT != -1 && mT != -2) {
                        dTimerT = pkt.getDataIn().readShort();
                        iTimeT = pkt.getDataIn().readShort();
                        iosT = readActorList(pkt);
                    }
                    short hT = pkt.getDataIn().readShort();
                    Vector trapsT = null;
                    Vector gwsT = null;
                    if (hT > 0) {
                        trapsT = readTrapList(pkt);
                        gwsT = readMarkerList(pkt);
                    }
                    if (GameMidlet.pageSize == 9) {
                        for (int h2 = 0; h2 < iosT.size(); h2++) {
                            ((Actor) iosT.elementAt(h2)).honor = pkt.getDataIn().readShort();
                        }
                    }
                    Battle.getInstance().enterMap(typeT, mT, dTimerT, iTimeT, iosT, trapsT, gwsT);
                    if (ActorRegistry.mode == 21) {
                        GameCanvas.menuIndex = 0;
                        ServerMessageHandler.activate();
                        Dispatcher.getInstance().requestMap(0);
                        GameCanvas.updateScreen();
                    }
                    break;
                }
                case 89: {
                    byte nLoc;
                    if ((nLoc = pkt.getDataIn().readByte()) == 0) {
                        byte j7 = pkt.getDataIn().readByte();
                        short n41 = pkt.getDataIn().readShort();
                        int n42 = pkt.getDataIn().readInt();
                        int n43 = pkt.getDataIn().readInt();
                        short nn3 = pkt.getDataIn().readShort();
                        short nn4 = pkt.getDataIn().readShort();
                        Battle.getInstance();
                        Battle.onCombatUpdate(j7, n43, n41, n42, nn3, nn4);
                        return;
                    }
                    int n48 = pkt.getDataIn().readInt();
                    int n49 = pkt.getDataIn().readInt();
                    Battle.getInstance();
                    Battle.onCombatEnd(n48, n49);
                    return;
                }
                case -3: {
                    // data versions after login: image records (id, version) and the five tables
                    short records = pkt.getDataIn().readShort();
                    Vector list = new Vector();
                    for (int i = 0; i < records; i++) {
                        Sprite2 record = new Sprite2();
                        record.x = pkt.getDataIn().readShort();
                        record.y = pkt.getDataIn().readShort();
                        list.addElement(record);
                    }
                    GameDataStore.syncFromServer(list, pkt.getDataIn().readInt(), pkt.getDataIn().readInt(),
                            pkt.getDataIn().readInt(), pkt.getDataIn().readInt(), pkt.getDataIn().readInt());
                    return;
                }
                case -13: {
                    // one image record (reply to Dispatcher.sendObjectRequest)
                    Sprite2 record = new Sprite2();
                    record.x = pkt.getDataIn().readShort();
                    record.y = pkt.getDataIn().readShort();
                    record.frame = pkt.getDataIn().readShort();
                    record.data = new byte[pkt.getDataIn().readInt()];
                    pkt.getDataIn().readFully(record.data);
                    GameDataStore.updateRecord(record);
                    return;
                }
                case -14:
                    GameDataStore.updateTiles(readRest(pkt));
                    return;
                case -15:
                    GameDataStore.updateObjects(readRest(pkt));
                    return;
                case -16:
                    GameDataStore.updateItems(readRest(pkt));
                    return;
                case -20:
                    GameDataStore.updateEntries(readRest(pkt));
                    return;
                case -26:
                    GameDataStore.updateEffects(readRest(pkt));
                    return;
                case 122:
                    pkt.getDataIn().readByte();
                    ActorRegistry.moveTo(pkt.getDataIn().readByte(), pkt.getDataIn().readByte(),
                            pkt.getDataIn().readShort(), pkt.getDataIn().readShort());
                    return;
                default:
                    break;
            }
        } catch (Exception logic) {}
        if (this.fallbackHandler != null) {
            this.fallbackHandler.handleMessage(pkt);
            return;
        }
        try {
            switch (pkt.type) {
                case -5:
                    MessageCenter.showError(pkt.getDataIn().readUTF());
                    break;
                case -4: {
                    LoginScreen.getInstance().saveState();
                    (GameMidlet.world = new Actor()).id = pkt.getDataIn().readInt();
                    byte iRest = pkt.getDataIn().readByte();
                    GameMidlet.world.items = new Vector();
                    for (int i = 0; i < iRest; i++) {
                        ItemEntry item;
                        (item = new ItemEntry()).id = pkt.getDataIn().readShort();
                        GameMidlet.world.addItem(item);
                    }
                    GameMidlet.world.classId = pkt.getDataIn().readByte();
                    GameMidlet.loader.level = pkt.getDataIn().readByte();
                    GameMidlet.loader.grade = pkt.getDataIn().readByte();
                    GameMidlet.world.setPower(pkt.getDataIn().readInt());
                    GameMidlet.loader.attack = pkt.getDataIn().readByte();
                    GameMidlet.loader.defense = pkt.getDataIn().readByte();
                    GameMidlet.loader.speed = pkt.getDataIn().readByte();
                    GameMidlet.loader.luck = pkt.getDataIn().readByte();
                    GameMidlet.loader.vitality = pkt.getDataIn().readByte();
                    GameMidlet.world.stats[2] = pkt.getDataIn().readInt();
                    GameMidlet.world.state = pkt.getDataIn().readByte();
                    for (int i = 0; i < GameMidlet.world.items.size(); i++) {
                        ItemEntry item;
                        (item = (ItemEntry) GameMidlet.world.items.elementAt(i)).count = pkt.getDataIn().readByte();
                        item.name = pkt.getDataIn().readUTF();
                    }
                    GameMidlet.world.rank = pkt.getDataIn().readShort();
                    Battle.titles = new Vector();
                    byte nd = pkt.getDataIn().readByte();
                    for (int i = 0; i < nd; i++) {
                        Label label;
                        (label = new Label()).text = pkt.getDataIn().readUTF();
                        label.position = pkt.getDataIn().readShort();
                        Battle.titles.addElement(label);
                    }
                    Battle.labels = new Vector();
                    byte n2 = pkt.getDataIn().readByte();
                    for (int i = 0; i < n2; i++) {
                        Label label2;
                        (label2 = new Label()).scrollOffset = pkt.getDataIn().readShort();
                        label2.text = pkt.getDataIn().readUTF();
                        label2.position = pkt.getDataIn().readShort();
                        Battle.labels.addElement(label2);
                    }
                    GameCanvas.guideEnabled = Battle.getInstance().ready = pkt.getDataIn().readBoolean();
                    if (pkt.getDataIn().available() > 0) {
                        for (int i = 0; i < n2; i++) {
                            ((Label) Battle.labels.elementAt(i)).status = pkt.getDataIn().readByte();
                        }
                    }
                    if (pkt.getDataIn().available() > 0) {
                        GameCanvas.language = pkt.getDataIn().readByte();
                    }
                    GameMidlet.world.level = GameMidlet.loader.level = pkt.getDataIn().readShort();
                    if (GameCanvas.language == 1 || GameCanvas.language == 2) {
                        Strings.currencyName = Strings.altCurrencyName;
                    }
                    GameMidlet.world.honor = pkt.getDataIn().readShort();
                    if (pkt.getDataIn().available() > 0) {
                        Battle.showsMoney = pkt.getDataIn().readBoolean();
                    }
                    if (Battle.showsMoney) {
                        GameMidlet.world.stats[3] = pkt.getDataIn().readInt();
                    }
                    Battle.buffs = new Vector();
                    byte anims = pkt.getDataIn().readByte();
                    for (int i = 0; i < anims; i++) {
                        BuffEntry buff;
                        (buff = new BuffEntry()).id = pkt.getDataIn().readShort();
                        buff.name = pkt.getDataIn().readUTF();
                        buff.icon = pkt.getDataIn().readShort();
                        buff.duration = pkt.getDataIn().readInt();
                        buff.level = pkt.getDataIn().readByte();
                        Battle.buffs.addElement(buff);
                    }
                    GameMidlet.world.setScore(pkt.getDataIn().readInt());
                    GameMidlet.world.points = pkt.getDataIn().readInt();
                    pkt.getDataIn().readByte();
                    String data = pkt.getDataIn().readUTF();
                    GameMidlet.world.setInfo(data);
                    MessageCenter.onLogin();
                    return;
                }
                default:
                    return;
            }
            return;
        } catch (Exception p) {
            return;
        }
    }

    /** Reads the players, NPCs and markers of a map. */
    public static Vector readActorList(DataPacket pkt) {
        Vector onIoMap5 = new Vector();
        try {
            byte onMapCount5 = pkt.dataIn.readByte();
            for (int i = 0; i < onMapCount5; i++) {
                Actor p = new Actor();
                p.id = pkt.dataIn.readInt();
                p.setInfo(pkt.dataIn.readUTF());
                byte b = pkt.dataIn.readByte();
                for (int j = 0; j < b; j++) {
                    short n2 = pkt.dataIn.readShort();
                    p.addItem(new ItemEntry(n2));
                }
                p.x = pkt.dataIn.readShort();
                p.y = pkt.dataIn.readShort();
                p.state = pkt.dataIn.readByte();
                onIoMap5.addElement(p);
            }
            for (int i = 0; i < onMapCount5; i++) {
                Actor sprite = (Actor) onIoMap5.elementAt(i);
                sprite.team = pkt.dataIn.readByte();
            }
            for (int i = 0; i < onMapCount5; i++) {
                ((Actor) onIoMap5.elementAt(i)).hpPercent = (byte) (100 - pkt.dataIn.readByte());
            }
            for (int i = 0; i < onMapCount5; i++) {
                ((Actor) onIoMap5.elementAt(i)).rank = pkt.dataIn.readShort();
            }
            byte npcCount = pkt.dataIn.readByte();
            for (int i = 0; i < npcCount; i++) {
                Npc npc = new Npc();
                npc.kind = pkt.dataIn.readByte();
                npc.templateId = pkt.dataIn.readShort();
                npc.ownerId = pkt.dataIn.readInt();
                npc.x = pkt.dataIn.readShort();
                npc.y = pkt.dataIn.readShort();
                onIoMap5.addElement(npc);
            }
            ActorRegistry.markers = null;
            byte b2 = 0;
            if (pkt.dataIn.available() > 0) {
                b2 = pkt.dataIn.readByte();
            }
            if (b2 > 0) {
                ActorRegistry.markers = new Vector();
                for (int i = 0; i < b2; i++) {
                    Point3D point3D = new Point3D();
                    point3D.z = pkt.dataIn.readShort();
                    point3D.x = pkt.dataIn.readShort();
                    point3D.y = pkt.dataIn.readShort();
                    point3D.flags = pkt.dataIn.readByte();
                    ActorRegistry.markers.addElement(point3D);
                }
                return onIoMap5;
            }
            return onIoMap5;
        } catch (IOException p2) {}
        return onIoMap5;
    }

    /** Reads the map markers; returns null when the data is broken. */
    private static Vector readMarkerList(DataPacket pkt) {
        try {
            byte count = pkt.dataIn.readByte();
            Vector vector = new Vector();
            for (int i = 0; i < count; i++) {
                MapMarker marker = new MapMarker();
                marker.kind = pkt.dataIn.readByte();
                marker.id = pkt.dataIn.readByte();
                marker.x = pkt.dataIn.readByte();
                marker.y = pkt.dataIn.readByte();
                marker.visible = true;
                vector.addElement(marker);
            }
            return vector;
        } catch (Exception a) {
            return null;
        }
    }

    /** Reads the map traps; returns null when the data is broken. */
    private static Vector readTrapList(DataPacket pkt) {
        try {
            byte b = pkt.dataIn.readByte();
            Vector vector = new Vector();
            for (int i = 0; i < b; i++) {
                Entity entity2;
                (entity2 = new Entity()).x = pkt.dataIn.readByte();
                entity2.y = pkt.dataIn.readShort();
                entity2.width = pkt.dataIn.readByte();
                entity2.hp = pkt.dataIn.readShort();
                entity2.maxHp = pkt.dataIn.readShort();
                byte p4 = pkt.dataIn.readByte();
                entity2.items = new Vector();
                for (int j = 0; j < p4; j++) {
                    Point3D point3D;
                    (point3D = new Point3D()).x = pkt.dataIn.readByte();
                    point3D.y = pkt.dataIn.readByte();
                    entity2.items.addElement(point3D);
                }
                vector.addElement(entity2);
            }
            return vector;
        } catch (IOException a) {
            return null;
        }
    }

    public static void readActorMove(DataPacket pkt) {
        int n = 0;
        short n2 = 0;
        short n3 = 0;
        byte n4 = 0;
        short wn4 = 0;
        try {
            n = pkt.dataIn.readInt();
            n2 = pkt.dataIn.readShort();
            n3 = pkt.dataIn.readShort();
            n4 = pkt.dataIn.readByte();
            wn4 = 0;
            if (pkt.dataIn.available() > 0) {
                wn4 = pkt.dataIn.readShort();
            }
        } catch (IOException p1) {}
        Battle.getInstance();
        Battle.onActorMove(n, n2, n3, n4, wn4);
    }

    public static void readChat(DataPacket pkt) {
        int b = 0;
        String nameStr = null;
        try {
            b = pkt.dataIn.readInt();
            nameStr = pkt.dataIn.readUTF();
            Actor found = ActorRegistry.findActor(b);
            String g2 = found == null ? null : found.name;
            String[] texts = PacketHandler.texts;
            if (g2 != null && g2.equals(texts[0]) && nameStr.equals(texts[7])) {
                getInstance().resetGame();
            }
        } catch (IOException a) {}
        Battle.getInstance();
        Battle.onChat(b, nameStr);
        // and the line in the chat screen's public tab
        Actor speaker = ActorRegistry.findActor(b);
        if (speaker != null && nameStr != null) {
            AchievementService.getInstance().addChannelText((byte) 0, (byte) 0, speaker.name + ": " + nameStr);
        }
    }

    /** The bytes left in the packet. */
    private static byte[] readRest(DataPacket pkt) throws IOException {
        byte[] rest = new byte[pkt.getDataIn().available()];
        pkt.getDataIn().readFully(rest);
        return rest;
    }

    /** Reads an int length that must fit in the bytes left in the packet. */
    private static int readLength(DataPacket pkt) throws IOException {
        int length = pkt.getDataIn().readInt();
        if (length < 0 || length > pkt.getDataIn().available()) {
            throw new IOException();
        }
        return length;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x60;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            int key;
            switch (i % 7) {
                case 0:
                    key = 108;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 77;
                    break;
                case 3:
                    key = 102;
                    break;
                case 4:
                    key = 31;
                    break;
                case 5:
                    key = 35;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        return new String(chars).intern();
    }
}
