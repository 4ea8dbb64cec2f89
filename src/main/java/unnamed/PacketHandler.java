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
        ReconnectWorker.stopIfEnabled();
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
        ReconnectWorker.stopIfEnabled();
        ReconnectWorker.reset();
    }

    public final void handlePacket(DataPacket pkt) {
        try {
            switch (pkt.type) {
                case -107: {
                    byte subType = pkt.getDataIn().readByte();
                    String listTitle = null;
                    String[] names = null;
                    String[] s2 = null;
                    String[] s3 = null;
                    short[] sArr = null;
                    short[] ids = null;
                    short[] spc = null;
                    int[] prices = null;
                    if (subType == 0) {
                        listTitle = pkt.getDataIn().readUTF();
                        int numEntries = pkt.getDataIn().readShort();
                        names = new String[numEntries];
                        sArr = new short[numEntries];
                        s2 = new String[numEntries];
                        s3 = new String[numEntries];
                        ids = new short[numEntries];
                        spc = new short[numEntries];
                        for (int h = 0; h < numEntries; h++) {
                            ids[h] = pkt.getDataIn().readShort();
                            sArr[h] = pkt.getDataIn().readShort();
                            spc[h] = pkt.getDataIn().readShort();
                            names[h] = pkt.getDataIn().readUTF();
                            s2[h] = pkt.getDataIn().readUTF();
                            s3[h] = pkt.getDataIn().readUTF();
                        }
                    } else if (subType == 1) {
                        listTitle = pkt.getDataIn().readUTF();
                        int numEntries = pkt.getDataIn().readShort();
                        ids = new short[numEntries];
                        names = new String[numEntries];
                        sArr = new short[numEntries];
                        prices = new int[numEntries];
                        s3 = new String[numEntries];
                        spc = new short[numEntries];
                        s2 = new String[numEntries];
                        for (int j = 0; j < numEntries; j++) {
                            ids[j] = pkt.getDataIn().readShort();
                            names[j] = pkt.getDataIn().readUTF();
                            s2[j] = pkt.getDataIn().readUTF();
                            sArr[j] = pkt.getDataIn().readShort();
                            spc[j] = pkt.getDataIn().readShort();
                            prices[j] = pkt.getDataIn().readInt();
                            s3[j] = pkt.getDataIn().readUTF();
                        }
                    }
                    MapView.getInstance().showList(subType, listTitle, names, sArr, ids, s2, s3, prices, spc);
                    return;
                }
                case -105: {
                    byte itemCount = pkt.getDataIn().readByte();
                    Vector menuItems = new Vector();
                    for (int h = 0; h < itemCount; h++) {
                        short iconId = pkt.getDataIn().readShort();
                        String label = pkt.getDataIn().readUTF();
                        menuItems.addElement(new ImageMenuItem(label, new SelectItemTask(h), iconId));
                    }
                    GameCanvas.hideDialog();
                    FarmScreen.getInstance();
                    FarmScreen.showMenu(menuItems);
                    break;
                }
                case -103: {
                    Actor actor = ActorRegistry.findActor(pkt.getDataIn().readInt());
                    if (pkt.getDataIn().readByte() == 0) {
                        actor.rank = pkt.getDataIn().readShort();
                        break;
                    }
                    actor.honor = pkt.getDataIn().readShort();
                    break;
                }
                case -102: {
                    int actorId = pkt.getDataIn().readInt();
                    int max = pkt.getDataIn().readInt();
                    Actor affectedSprite;
                    if (Flags.battleMode) {
                        affectedSprite = GameState.findActor(actorId);
                    } else {
                        affectedSprite = ActorRegistry.findActor(actorId);
                    }
                    if (affectedSprite != null) {
                        affectedSprite.stats[3] = max;
                    }
                    return;
                }
                case -101: {
                    byte change = pkt.getDataIn().readByte();
                    short labelId = pkt.getDataIn().readShort();
                    if (change == 1) {
                        Label newLabel = new Label();
                        newLabel.scrollOffset = labelId;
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
                        if (label.scrollOffset == labelId) {
                            Battle.labels.removeElementAt(h);
                            break;
                        }
                    }
                    break;
                }
                case -99: {
                    byte mode = pkt.getDataIn().readByte();
                    byte count = pkt.getDataIn().readByte();
                    Vector actorList = new Vector();
                    for (int h = 0; h < count; h++) {
                        Actor targetSprite = new Actor();
                        targetSprite.id = pkt.getDataIn().readInt();
                        targetSprite.setName(pkt.getDataIn().readUTF());
                        byte itemCount = pkt.getDataIn().readByte();
                        for (int k = 0; k < itemCount; k++) {
                            targetSprite.addItem(new ItemEntry(pkt.getDataIn().readShort()));
                        }
                        targetSprite.x = pkt.getDataIn().readShort();
                        targetSprite.y = pkt.getDataIn().readShort();
                        targetSprite.state = pkt.getDataIn().readByte();
                        targetSprite.hpPercent = (byte) (100 - pkt.getDataIn().readByte());
                        targetSprite.rank = pkt.getDataIn().readShort();
                        byte tagCount = pkt.getDataIn().readByte();
                        targetSprite.tags = new String[tagCount];
                        for (int k = 0; k < tagCount; k++) {
                            targetSprite.tags[k] = pkt.getDataIn().readUTF();
                        }
                        actorList.addElement(targetSprite);
                    }
                    short trapCount = pkt.getDataIn().readShort();
                    Vector trapList = null;
                    Vector markerList = null;
                    if (trapCount > 0) {
                        trapList = readTrapList(pkt);
                        markerList = readMarkerList(pkt);
                    }
                    Battle.getInstance().setPlayers(mode, actorList, trapList, markerList);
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
                    byte mapWidth = pkt.getDataIn().readByte();
                    byte mapHeight = pkt.getDataIn().readByte();
                    pkt.getDataIn().readShort();
                    byte tileSet = pkt.getDataIn().readByte();
                    byte[] tiles = new byte[pkt.getDataIn().readShort()];
                    pkt.getDataIn().read(tiles);
                    short[] ids = null;
                    byte idCount;
                    if ((idCount = pkt.getDataIn().readByte()) > 0) {
                        ids = new short[idCount];
                        for (int i = 0; i < idCount; i++) {
                            ids[i] = pkt.getDataIn().readShort();
                        }
                    }
                    short imageLength = pkt.getDataIn().readShort();
                    Image background = null;
                    if (imageLength > 0) {
                        byte[] imageBytes = new byte[imageLength];
                        pkt.getDataIn().read(imageBytes);
                        background = GameUtil.imageFromBytes(imageBytes);
                    }
                    short trapCount = pkt.getDataIn().readShort();
                    Vector trapList = null;
                    Vector markerList = null;
                    if (trapCount > 0) {
                        trapList = readTrapList(pkt);
                        markerList = readMarkerList(pkt);
                    }
                    Battle.getInstance();
                    Battle.loadMap(tiles, mapWidth, mapHeight, tileSet, background, ids, trapList, markerList);
                    return;
                }
                case -92: {
                    pkt.getDataIn().readByte();
                    byte[] b6 = new byte[readLength(pkt)];
                    pkt.getDataIn().read(b6);
                    int lootLength = readLength(pkt);
                    pkt.getDataIn().readByte();
                    byte[] loot = new byte[lootLength];
                    for (int i = 0; i < lootLength; i++) {
                        loot[i] = pkt.getDataIn().readByte();
                    }
                    byte rewardCount = pkt.getDataIn().readByte();
                    Vector rewardItems = new Vector();
                    for (int i = 0; i < rewardCount; i++) {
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
                    for (int i = 0; i < offeredCount; i++) {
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
                    for (int i = 0; i < receivedCount; i++) {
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
                    int actorId = pkt.getDataIn().readInt();
                    byte statCount = pkt.getDataIn().readByte();
                    Vector statList = new Vector();
                    for (int i = 0; i < statCount; i++) {
                        StatEntry stat = new StatEntry();
                        pkt.getDataIn().readByte();
                        stat.id = pkt.getDataIn().readShort();
                        stat.value = pkt.getDataIn().readShort();
                        statList.addElement(stat);
                    }
                    Battle.getInstance();
                    Battle.updateActorStats(actorId, statList);
                    return;
                }
                case -84: {
                    byte mode = pkt.getDataIn().readByte();
                    short buffId;
                    if ((buffId = (short) pkt.getDataIn().readByte()) != 5 && buffId != 2) {
                        if (mode == 0) {
                            if (GameDataStore.findStatus(buffId) == null) {
                                Dispatcher.getInstance().requestStatus(buffId);
                            }
                            SpriteData timedStatus;
                            (timedStatus = new SpriteData()).id = buffId;
                            timedStatus.type = pkt.getDataIn().readByte();
                            timedStatus.duration = pkt.getDataIn().readByte();
                            timedStatus.remaining = timedStatus.duration;
                            if (timedStatus.type == 4) {
                                short spriteId = pkt.getDataIn().readShort();
                                byte stackCount = pkt.getDataIn().readByte();
                                if (GameCanvas.effects.size() > 0) {
                                    for (int i = 0; i < GameCanvas.effects.size(); i++) {
                                        if (((Effect) GameCanvas.effects.elementAt(i)).statusId == buffId) {
                                            return;
                                        }
                                    }
                                }
                                SpriteEffect spriteEffect = new SpriteEffect(2, spriteId);
                                spriteEffect.stacks = stackCount;
                                spriteEffect.statusId = buffId;
                                spriteEffect.start();
                                return;
                            }
                            timedStatus.icon = pkt.getDataIn().readShort();
                            timedStatus.effectMode = pkt.getDataIn().readByte();
                            if (timedStatus.effectMode == 1) {
                                timedStatus.value = pkt.getDataIn().readShort();
                            } else if (timedStatus.effectMode == 2) {
                                byte keyCount = pkt.getDataIn().readByte();
                                timedStatus.keys = new short[keyCount];
                                timedStatus.amounts = new short[keyCount];
                                for (int i = 0; i < keyCount; i++) {
                                    timedStatus.keys[i] = pkt.getDataIn().readShort();
                                    timedStatus.amounts[i] = pkt.getDataIn().readShort();
                                }
                            }
                            if (timedStatus.type == 0) {
                                timedStatus.amount = pkt.getDataIn().readInt();
                            } else {
                                timedStatus.minValue = pkt.getDataIn().readShort();
                                timedStatus.maxValue = pkt.getDataIn().readShort();
                            }
                            Battle.getInstance();
                            Battle.addStatus(timedStatus);
                            return;
                        }
                        Animation animation;
                        (animation = new Animation()).id = buffId;
                        byte[] imageBytes = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(imageBytes);
                        animation.image = GameUtil.imageFromBytes(imageBytes);
                        byte regionCount = pkt.getDataIn().readByte();
                        animation.regions = new Region[regionCount];
                        for (int i = 0; i < regionCount; i++) {
                            animation.regions[i] = new Region();
                            animation.regions[i].index = pkt.getDataIn().readByte();
                            animation.regions[i].x = pkt.getDataIn().readByte();
                            animation.regions[i].y = pkt.getDataIn().readByte();
                            animation.regions[i].width = pkt.getDataIn().readByte();
                            animation.regions[i].height = pkt.getDataIn().readByte();
                        }
                        byte frameCount = pkt.getDataIn().readByte();
                        animation.frames = new Frame[frameCount];
                        for (int i = 0; i < frameCount; i++) {
                            animation.frames[i] = new Frame();
                            byte len = pkt.getDataIn().readByte();
                            animation.frames[i].offsetsX = new short[len];
                            animation.frames[i].offsetsY = new short[len];
                            animation.frames[i].parts = new byte[len];
                            for (int j = 0; j < len; j++) {
                                animation.frames[i].offsetsX[j] = pkt.getDataIn().readByte();
                                animation.frames[i].offsetsY[j] = pkt.getDataIn().readByte();
                                animation.frames[i].parts[j] = pkt.getDataIn().readByte();
                            }
                        }
                        byte sequenceLength = pkt.getDataIn().readByte();
                        animation.sequence = new byte[sequenceLength];
                        for (int i = 0; i < sequenceLength; i++) {
                            animation.sequence[i] = pkt.getDataIn().readByte();
                        }
                        GameDataStore.statuses.addElement(animation);
                        return;
                    }
                    return;
                }
                case -83: {
                    byte labelCount = pkt.getDataIn().readByte();
                    Vector labelList = new Vector();
                    for (int i = 0; i < labelCount; i++) {
                        Label label = new Label();
                        label.scrollOffset = pkt.getDataIn().readShort();
                        label.text = pkt.getDataIn().readUTF();
                        label.position = pkt.getDataIn().readShort();
                        labelList.addElement(label);
                    }
                    Battle.getInstance().setLabels(labelList);
                    return;
                }
                case -82: {
                    int actorId = pkt.getDataIn().readInt();
                    short newRank = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorRank(actorId, newRank);
                    return;
                }
                case -81: {
                    String dataId = pkt.getDataIn().readUTF();
                    int dashCount = 0;
                    for (int i = 0; i < dataId.length(); i++) {
                        if (dataId.charAt(i) == '-') {
                            dashCount++;
                        }
                    }
                    byte[] dataBytes = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(dataBytes);
                    if (dashCount == 2 || dataId.equals(ItemListScreen.mainKey)) {
                        ItemListScreen.dataCache.put(dataId, dataBytes);
                        ItemListScreen.getInstance().loadCached(dataId);
                        return;
                    }
                    ItemListScreen.getInstance().parseData(dataBytes, dataId);
                    GameCanvas.hideDialog();
                    return;
                }
                case -80: {
                    short imageId = pkt.getDataIn().readShort();
                    byte[] imgBuf = new byte[pkt.getDataIn().readShort()];
                    pkt.getDataIn().read(imgBuf);
                    GameDataStore.primaryCache.put(String.valueOf(imageId), new ImageData(GameUtil.imageFromBytes(imgBuf)));
                    return;
                }
                case -78: {
                    byte choiceKind = pkt.getDataIn().readByte();
                    int npcId = pkt.getDataIn().readInt();
                    short choiceType = (short) pkt.getDataIn().readByte();
                    String choiceText = pkt.getDataIn().readUTF();
                    short optionCount;
                    if ((optionCount = pkt.getDataIn().readShort()) > 0) {
                        short[] optionIds = new short[optionCount];
                        String[] optionTexts = new String[optionCount];
                        String[] extraTexts = null;
                        if (choiceKind == 1) {
                            extraTexts = new String[optionCount];
                        }
                        for (int i = 0; i < optionCount; i++) {
                            optionIds[i] = pkt.getDataIn().readShort();
                            optionTexts[i] = pkt.getDataIn().readUTF();
                            if (choiceKind == 1) {
                                extraTexts[i] = pkt.getDataIn().readUTF();
                            }
                        }
                        Battle.getInstance().showChoice(choiceKind, choiceType, choiceText, optionIds, npcId, optionTexts);
                        return;
                    }
                    return;
                }
                case -77: {
                    int questionId = pkt.getDataIn().readInt();
                    byte questionKind = pkt.getDataIn().readByte();
                    String question = pkt.getDataIn().readUTF();
                    byte answerCount = pkt.getDataIn().readByte();
                    String[] answers = new String[answerCount];
                    for (int i = 0; i < answerCount; i++) {
                        answers[i] = pkt.getDataIn().readUTF();
                    }
                    if (DialogManager.instance != GameCanvas.currentScreen) {
                        Battle.getInstance().showQuestion(questionId, questionKind, question, answers);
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
                    int actorId = pkt.getDataIn().readInt();
                    byte healthPercent = (byte) (100 - pkt.getDataIn().readByte());
                    Battle.getInstance();
                    Battle.updateActorHp(actorId, healthPercent);
                    return;
                }
                case -64: {
                    int actorId = pkt.getDataIn().readInt();
                    short spinDuration = pkt.getDataIn().readShort();
                    byte resultCount = pkt.getDataIn().readByte();
                    Vector results = new Vector();
                    for (int i = 0; i < resultCount; i++) {
                        ResultItem result;
                        (result = new ResultItem()).type = pkt.getDataIn().readByte();
                        switch (result.type) {
                            case 1: {
                                result.itemId = pkt.getDataIn().readShort();
                                byte prizeCount;
                                if ((prizeCount = pkt.getDataIn().readByte()) == -1) {
                                    result.text = PacketHandler.texts[3];
                                    break;
                                }
                                result.text = new StringBuffer("").append(prizeCount).append(PacketHandler.texts[8]).append("")
                                        .toString();
                                break;
                            }
                            case 2:
                                result.gold = pkt.getDataIn().readInt();
                                break;
                            case 3:
                                result.exp = pkt.getDataIn().readInt();
                                break;
                            case 4:
                                result.points = pkt.getDataIn().readInt();
                                break;
                            default:
                                break;
                        }
                        results.addElement(result);
                    }
                    SpinWheel.getInstance().showResult(actorId, spinDuration, results);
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
                    int itemIndex = pkt.getDataIn().readInt();
                    byte itemType = pkt.getDataIn().readByte();
                    String msg = pkt.getDataIn().readUTF();
                    byte optionCount = pkt.getDataIn().readByte();
                    byte[] imageBytes = null;
                    if (pkt.getDataIn().available() > 0) {
                        imageBytes = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(imageBytes);
                    }
                    GameCanvas.session.setOffer(msg, new BuyItemAction(itemIndex, itemType), optionCount);
                    if (imageBytes != null) {
                        GameCanvas.session.setImage(Image.createImage(imageBytes, 0, imageBytes.length));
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
                    Hashtable icons = new Hashtable();
                    for (int j = 0; j < totalIcons; j++) {
                        short iconId = pkt.getDataIn().readShort();
                        byte[] iconBytes = new byte[pkt.getDataIn().readShort()];
                        pkt.getDataIn().read(iconBytes);
                        Image iconImage = GameUtil.imageFromBytes(iconBytes);
                        icons.put(String.valueOf(iconId), iconImage);
                    }
                    String promoText = pkt.getDataIn().readUTF();
                    String promoUrl = pkt.getDataIn().readUTF();
                    byte promoSize = -1;
                    if (pkt.getDataIn().available() > 0) {
                        promoSize = pkt.getDataIn().readByte();
                    }
                    PromoScreen.images = null;
                    PromoScreen.getInstance().setContent(icons, promoText, promoUrl, promoSize);
                    PromoScreen.getInstance().show();
                    return;
                }
                case -54: {
                    String title = pkt.getDataIn().readUTF();
                    String command = pkt.getDataIn().readUTF();
                    String url = pkt.getDataIn().readUTF();
                    GameCanvas.hideDialog();
                    GameCanvas.showActionDialog(title, new OpenUrlAction(command, url));
                    break;
                }
                case -52: {
                    String errorText = pkt.getDataIn().readUTF();
                    pkt.getDataIn().readInt();
                    LoginScreen.getInstance().showError(errorText);
                    return;
                }
                case -51: {
                    byte soundCode = pkt.getDataIn().readByte();
                    byte[] pcm = new byte[pkt.getDataIn().available()];
                    pkt.getDataIn().read(pcm);
                    SoundPlayer.instance.queue(pcm, soundCode);
                    return;
                }
                case -50: {
                    String soundName = pkt.getDataIn().readUTF();
                    byte soundCode = pkt.getDataIn().readByte();
                    SoundPlayer.instance.start(soundName, soundCode);
                    return;
                }
                case -49: {
                    short choiceType = (short) pkt.getDataIn().readByte();
                    String choiceText = pkt.getDataIn().readUTF();
                    short[] choiceIds = null;
                    short choiceCount;
                    if ((choiceCount = pkt.getDataIn().readShort()) > 0) {
                        choiceIds = new short[choiceCount];
                        for (int i = 0; i < choiceCount; i++) {
                            choiceIds[i] = pkt.getDataIn().readShort();
                        }
                    }
                    Battle.getInstance().showChoice((byte) 0, choiceType, choiceText, choiceIds, -1, null);
                    return;
                }
                case -48: {
                    int actorId = pkt.getDataIn().readInt();
                    short titleId = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorTitle(actorId, titleId);
                    return;
                }
                case -47: {
                    Vector inventory = new Vector();
                    short itemCount = pkt.getDataIn().readShort();
                    for (int i = 0; i < itemCount; i++) {
                        ItemEntry itemEntry;
                        (itemEntry = new ItemEntry()).id = pkt.getDataIn().readShort();
                        itemEntry.count = pkt.getDataIn().readByte();
                        itemEntry.name = pkt.getDataIn().readUTF();
                        inventory.addElement(itemEntry);
                    }
                    Battle.getInstance().setItems(inventory);
                    return;
                }
                case -42: {
                    Vector rewards = new Vector();
                    byte recordCount = pkt.getDataIn().readByte();
                    for (int i = 0; i < recordCount; i++) {
                        RecordEntry entry;
                        (entry = new RecordEntry()).id = pkt.getDataIn().readShort();
                        entry.name = pkt.getDataIn().readUTF();
                        entry.title = pkt.getDataIn().readUTF();
                        entry.description = pkt.getDataIn().readUTF();
                        entry.reward = pkt.getDataIn().readUTF();
                        entry.note = pkt.getDataIn().readUTF();
                        entry.points = new Vector();
                        byte pointCount = pkt.getDataIn().readByte();
                        for (int j = 0; j < pointCount; j++) {
                            Point3D point3D;
                            (point3D = new Point3D()).z = pkt.getDataIn().readByte();
                            point3D.x = pkt.getDataIn().readByte();
                            point3D.y = pkt.getDataIn().readByte();
                            entry.points.addElement(point3D);
                        }
                        rewards.addElement(entry);
                    }
                    for (int i = 0; i < recordCount; i++) {
                        ((RecordEntry) rewards.elementAt(i)).id = pkt.getDataIn().readByte();
                    }
                    GameDataStore.setPendingList(rewards);
                    return;
                }
                case -38: {
                    short rewardItemId = pkt.getDataIn().readShort();
                    int xp = 0;
                    if (rewardItemId != -1) {
                        xp = pkt.getDataIn().readInt();
                    }
                    int currency1 = pkt.getDataIn().readInt();
                    int currency2 = pkt.getDataIn().readInt();
                    int currency3 = pkt.getDataIn().readInt();
                    GameMidlet.player.setCurrencies(currency1, currency2, currency3);
                    Battle.getInstance();
                    Battle.showItemReward(rewardItemId, xp);
                    return;
                }
                case -36: {
                    int actorId = pkt.getDataIn().readInt();
                    short rank = pkt.getDataIn().readShort();
                    Battle.getInstance();
                    Battle.updateActorRank(actorId, rank);
                    return;
                }
                case -35: {
                    boolean visibility = pkt.getDataIn().readBoolean();
                    OnlineStatus.getInstance();
                    OnlineStatus.setVisible(visibility);
                    return;
                }
                case -33: {
                    int moneyDelta = pkt.getDataIn().readInt();
                    byte moneyKind = pkt.getDataIn().readByte();
                    if (moneyDelta != 0 && moneyKind != 1 && moneyKind != 2 && moneyKind != 5) {
                        Actor player = GameMidlet.player;
                        player.setMoney(player.stats[3] + moneyDelta);
                        GameCanvas.showFloatingText(
                                new StringBuffer(String.valueOf(moneyDelta)).append(PacketHandler.texts[2]).toString(),
                                GameMidlet.player.x, GameMidlet.player.y, 0, -1);
                    }
                    int first = pkt.getDataIn().readInt();
                    int second = pkt.getDataIn().readInt();
                    int third = pkt.getDataIn().readInt();
                    GameMidlet.player.setCurrencies(first, second, third);
                    return;
                }
                case -25: {
                    byte resultKind = pkt.getDataIn().readByte();
                    String resultText = null;
                    String resultUser = null;
                    String resultPassword = null;
                    if (resultKind == 2) {
                        resultUser = pkt.getDataIn().readUTF();
                        resultPassword = pkt.getDataIn().readUTF();
                    } else {
                        resultText = pkt.getDataIn().readUTF();
                    }
                    Game.getInstance().showResult(resultKind, resultText, resultUser, resultPassword);
                    break;
                }
                case -24: {
                    short tradeItemId;
                    if ((tradeItemId = pkt.getDataIn().readShort()) != -1) {
                        pkt.getDataIn().readInt();
                        pkt.getDataIn().readByte();
                    }
                    String tradeText = pkt.getDataIn().readUTF();
                    int currency1 = pkt.getDataIn().readInt();
                    int currency2 = pkt.getDataIn().readInt();
                    int currency3 = pkt.getDataIn().readInt();
                    Battle.getInstance();
                    Battle.onTrade(tradeItemId, tradeText, currency1, currency2, currency3);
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
                    int actorId = pkt.getDataIn().readInt();
                    FrameData profile;
                    (profile = new FrameData()).level = pkt.getDataIn().readByte();
                    profile.grade = pkt.getDataIn().readByte();
                    profile.attack = pkt.getDataIn().readByte();
                    profile.defense = pkt.getDataIn().readByte();
                    profile.speed = pkt.getDataIn().readByte();
                    profile.luck = pkt.getDataIn().readByte();
                    profile.vitality = pkt.getDataIn().readByte();
                    Actor pet = null;
                    int petId = pkt.getDataIn().readInt();
                    String petText = "";
                    short petImageId = 0;
                    byte petBonus = 0;
                    byte petPercent = 0;
                    short respawnTimer = -1;
                    String respawnText = "";
                    String respawnData = null;
                    if (petId != -1) {
                        (pet = new Actor()).id = petId;
                        pet.setName(pkt.getDataIn().readUTF());
                        byte petItemCount = pkt.getDataIn().readByte();
                        for (int i = 0; i < petItemCount; i++) {
                            pet.addItem(new ItemEntry(pkt.getDataIn().readShort()));
                        }
                        petText = pkt.getDataIn().readUTF();
                        petImageId = pkt.getDataIn().readShort();
                        petBonus = pkt.getDataIn().readByte();
                        petPercent = pkt.getDataIn().readByte();
                        respawnText = pkt.getDataIn().readUTF();
                        if ((respawnTimer = pkt.getDataIn().readShort()) != -1) {
                            respawnData = pkt.getDataIn().readUTF();
                        }
                    }
                    if (pkt.getDataIn().available() > 0) {
                        GameMidlet.player.level = profile.level = GameMidlet.playerStats.level = pkt.getDataIn().readShort();
                    }
                    Battle.getInstance().showActorInfo(actorId, profile, pet, petText, petImageId, petBonus, petPercent,
                            respawnText, respawnTimer, respawnData);
                    return;
                }
                case -21: {
                    Actor inviter = new Actor();
                    inviter.id = pkt.getDataIn().readInt();
                    inviter.name = pkt.getDataIn().readUTF();
                    String emoticon = pkt.getDataIn().readUTF();
                    Battle.getInstance().showInvite(inviter, emoticon);
                    return;
                }
                case -19: {
                    Actor replier = new Actor();
                    replier.id = pkt.getDataIn().readInt();
                    replier.name = pkt.getDataIn().readUTF();
                    boolean accepted = pkt.getDataIn().readBoolean();
                    String data = pkt.getDataIn().readUTF();
                    Battle.getInstance();
                    Battle.onInviteReply(accepted, data);
                    return;
                }
                case -17:
                    GameMidlet.state = pkt.getDataIn().readByte();
                    GameMidlet.data = pkt.getDataIn().readUTF();
                    GameDataStore.saveGameState();
                    break;
                case -12: {
                    String guestUser = pkt.getDataIn().readUTF();
                    String guestPass = pkt.getDataIn().readUTF();
                    LoginScreen.getInstance().setCredentials(guestUser, guestPass);
                    break;
                }
                case -10: {
                    String messageText = pkt.getDataIn().readUTF();
                    boolean asNotice = false;
                    if (pkt.getDataIn().available() > 0) {
                        asNotice = pkt.getDataIn().readBoolean();
                    }
                    this.dispatcher.showMessage(messageText, asNotice);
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
                    int entryId = pkt.getDataIn().readInt();
                    String entryName = pkt.getDataIn().readUTF();
                    String entryText = pkt.getDataIn().readUTF();
                    if (GameCanvas.currentScreen != AchievementService.getInstance()) {
                        BaseScreen.unreadMessages += 1;
                    }
                    AchievementService.getInstance().addEntry(entryId, entryName, entryText);
                    return;
                }
                case -1:
                    MessageCenter.showStatus(pkt.getDataIn().readByte());
                    return;
                case 34: {
                    int playerId;
                    if ((playerId = pkt.getDataIn().readInt()) != -1) {
                        String playerName = pkt.getDataIn().readUTF();
                        int playerLevel = pkt.getDataIn().readInt();
                        pkt.getDataIn().readShort();
                        int exp = pkt.getDataIn().readInt();
                        int attack = pkt.getDataIn().readInt();
                        int defense = pkt.getDataIn().readInt();
                        int speed = pkt.getDataIn().readInt();
                        int luck = pkt.getDataIn().readInt();
                        Actor expActor;
                        (expActor = new Actor()).setExp(exp);
                        StringBuffer buffer = new StringBuffer(String.valueOf(Strings.playerLabel)).append(playerName);
                        String[] texts = PacketHandler.texts;
                        GameCanvas.showMessage(buffer.append(texts[4]).append(Strings.levelLabel).append(playerLevel)
                                .append(texts[10]).append(expActor.level).append("").append(expActor.levelPercent)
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
                    byte mapType = pkt.getDataIn().readByte();
                    byte zone = pkt.getDataIn().readByte();
                    Vector mapActors = new Vector();
                    short mapTimer = 0;
                    short mapTime = 0;
                    if (zone != -1 && zone != -2) {
                        mapTimer = pkt.getDataIn().readShort();
                        mapTime = pkt.getDataIn().readShort();
                        mapActors = readActorList(pkt);
                    }
                    short mapTrapCount = pkt.getDataIn().readShort();
                    Vector trapList = null;
                    Vector markerList = null;
                    if (mapTrapCount > 0) {
                        trapList = readTrapList(pkt);
                        markerList = readMarkerList(pkt);
                    }
                    if (GameMidlet.pageSize == 9) {
                        for (int i = 0; i < mapActors.size(); i++) {
                            ((Actor) mapActors.elementAt(i)).honor = pkt.getDataIn().readShort();
                        }
                    }
                    Battle.getInstance().enterMap(mapType, zone, mapTimer, mapTime, mapActors, trapList, markerList);
                    if (ActorRegistry.mode == 21) {
                        GameCanvas.menuIndex = 0;
                        ServerMessageHandler.activate();
                        Dispatcher.getInstance().requestMap(0);
                        GameCanvas.updateScreen();
                    }
                    break;
                }
                case 89: {
                    byte stage;
                    if ((stage = pkt.getDataIn().readByte()) == 0) {
                        byte combatKind = pkt.getDataIn().readByte();
                        short effectId = pkt.getDataIn().readShort();
                        int sourceId = pkt.getDataIn().readInt();
                        int targetId = pkt.getDataIn().readInt();
                        short damage = pkt.getDataIn().readShort();
                        short targetHp = pkt.getDataIn().readShort();
                        Battle.getInstance();
                        Battle.onCombatUpdate(combatKind, targetId, effectId, sourceId, damage, targetHp);
                        return;
                    }
                    int winnerId = pkt.getDataIn().readInt();
                    int loserId = pkt.getDataIn().readInt();
                    Battle.getInstance();
                    Battle.onCombatEnd(winnerId, loserId);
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
                    // one image record (reply to Dispatcher.requestImageRecord)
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
        } catch (Exception e) {}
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
                    (GameMidlet.player = new Actor()).id = pkt.getDataIn().readInt();
                    byte itemCount = pkt.getDataIn().readByte();
                    GameMidlet.player.items = new Vector();
                    for (int i = 0; i < itemCount; i++) {
                        ItemEntry item;
                        (item = new ItemEntry()).id = pkt.getDataIn().readShort();
                        GameMidlet.player.addItem(item);
                    }
                    GameMidlet.player.classId = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.level = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.grade = pkt.getDataIn().readByte();
                    GameMidlet.player.setPower(pkt.getDataIn().readInt());
                    GameMidlet.playerStats.attack = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.defense = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.speed = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.luck = pkt.getDataIn().readByte();
                    GameMidlet.playerStats.vitality = pkt.getDataIn().readByte();
                    GameMidlet.player.stats[2] = pkt.getDataIn().readInt();
                    GameMidlet.player.state = pkt.getDataIn().readByte();
                    for (int i = 0; i < GameMidlet.player.items.size(); i++) {
                        ItemEntry item;
                        (item = (ItemEntry) GameMidlet.player.items.elementAt(i)).count = pkt.getDataIn().readByte();
                        item.name = pkt.getDataIn().readUTF();
                    }
                    GameMidlet.player.rank = pkt.getDataIn().readShort();
                    Battle.titles = new Vector();
                    byte titleCount = pkt.getDataIn().readByte();
                    for (int i = 0; i < titleCount; i++) {
                        Label label;
                        (label = new Label()).text = pkt.getDataIn().readUTF();
                        label.position = pkt.getDataIn().readShort();
                        Battle.titles.addElement(label);
                    }
                    Battle.labels = new Vector();
                    byte labelCount = pkt.getDataIn().readByte();
                    for (int i = 0; i < labelCount; i++) {
                        Label labelItem;
                        (labelItem = new Label()).scrollOffset = pkt.getDataIn().readShort();
                        labelItem.text = pkt.getDataIn().readUTF();
                        labelItem.position = pkt.getDataIn().readShort();
                        Battle.labels.addElement(labelItem);
                    }
                    GameCanvas.guideEnabled = Battle.getInstance().ready = pkt.getDataIn().readBoolean();
                    if (pkt.getDataIn().available() > 0) {
                        for (int i = 0; i < labelCount; i++) {
                            ((Label) Battle.labels.elementAt(i)).status = pkt.getDataIn().readByte();
                        }
                    }
                    if (pkt.getDataIn().available() > 0) {
                        GameCanvas.language = pkt.getDataIn().readByte();
                    }
                    GameMidlet.player.level = GameMidlet.playerStats.level = pkt.getDataIn().readShort();
                    if (GameCanvas.language == 1 || GameCanvas.language == 2) {
                        Strings.currencyName = Strings.altCurrencyName;
                    }
                    GameMidlet.player.honor = pkt.getDataIn().readShort();
                    if (pkt.getDataIn().available() > 0) {
                        Battle.showsMoney = pkt.getDataIn().readBoolean();
                    }
                    if (Battle.showsMoney) {
                        GameMidlet.player.stats[3] = pkt.getDataIn().readInt();
                    }
                    Battle.buffs = new Vector();
                    byte buffCount = pkt.getDataIn().readByte();
                    for (int i = 0; i < buffCount; i++) {
                        BuffEntry buff;
                        (buff = new BuffEntry()).id = pkt.getDataIn().readShort();
                        buff.name = pkt.getDataIn().readUTF();
                        buff.icon = pkt.getDataIn().readShort();
                        buff.duration = pkt.getDataIn().readInt();
                        buff.level = pkt.getDataIn().readByte();
                        Battle.buffs.addElement(buff);
                    }
                    GameMidlet.player.setScore(pkt.getDataIn().readInt());
                    GameMidlet.player.points = pkt.getDataIn().readInt();
                    pkt.getDataIn().readByte();
                    String data = pkt.getDataIn().readUTF();
                    GameMidlet.player.setName(data);
                    MessageCenter.onLogin();
                    return;
                }
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            return;
        }
    }

    /** Reads the players, NPCs and markers of a map. */
    public static Vector readActorList(DataPacket pkt) {
        Vector actors = new Vector();
        try {
            byte playerCount = pkt.dataIn.readByte();
            for (int i = 0; i < playerCount; i++) {
                Actor actor = new Actor();
                actor.id = pkt.dataIn.readInt();
                actor.setName(pkt.dataIn.readUTF());
                byte itemCount = pkt.dataIn.readByte();
                for (int j = 0; j < itemCount; j++) {
                    actor.addItem(new ItemEntry(pkt.dataIn.readShort()));
                }
                actor.x = pkt.dataIn.readShort();
                actor.y = pkt.dataIn.readShort();
                actor.state = pkt.dataIn.readByte();
                actors.addElement(actor);
            }
            for (int i = 0; i < playerCount; i++) {
                Actor sprite = (Actor) actors.elementAt(i);
                sprite.team = pkt.dataIn.readByte();
            }
            for (int i = 0; i < playerCount; i++) {
                ((Actor) actors.elementAt(i)).hpPercent = (byte) (100 - pkt.dataIn.readByte());
            }
            for (int i = 0; i < playerCount; i++) {
                ((Actor) actors.elementAt(i)).rank = pkt.dataIn.readShort();
            }
            byte npcCount = pkt.dataIn.readByte();
            for (int i = 0; i < npcCount; i++) {
                Npc npc = new Npc();
                npc.kind = pkt.dataIn.readByte();
                npc.templateId = pkt.dataIn.readShort();
                npc.ownerId = pkt.dataIn.readInt();
                npc.x = pkt.dataIn.readShort();
                npc.y = pkt.dataIn.readShort();
                actors.addElement(npc);
            }
            ActorRegistry.markers = null;
            byte markerCount = 0;
            if (pkt.dataIn.available() > 0) {
                markerCount = pkt.dataIn.readByte();
            }
            if (markerCount > 0) {
                ActorRegistry.markers = new Vector();
                for (int i = 0; i < markerCount; i++) {
                    Point3D point3D = new Point3D();
                    point3D.z = pkt.dataIn.readShort();
                    point3D.x = pkt.dataIn.readShort();
                    point3D.y = pkt.dataIn.readShort();
                    point3D.flags = pkt.dataIn.readByte();
                    ActorRegistry.markers.addElement(point3D);
                }
                return actors;
            }
            return actors;
        } catch (IOException e) {}
        return actors;
    }

    /** Reads the map markers; returns null when the data is broken. */
    private static Vector readMarkerList(DataPacket pkt) {
        try {
            byte count = pkt.dataIn.readByte();
            Vector markerList = new Vector();
            for (int i = 0; i < count; i++) {
                MapMarker marker = new MapMarker();
                marker.kind = pkt.dataIn.readByte();
                marker.id = pkt.dataIn.readByte();
                marker.x = pkt.dataIn.readByte();
                marker.y = pkt.dataIn.readByte();
                marker.visible = true;
                markerList.addElement(marker);
            }
            return markerList;
        } catch (Exception e) {
            return null;
        }
    }

    /** Reads the map traps; returns null when the data is broken. */
    private static Vector readTrapList(DataPacket pkt) {
        try {
            byte numTraps = pkt.dataIn.readByte();
            Vector trapList = new Vector();
            for (int i = 0; i < numTraps; i++) {
                Entity trap;
                (trap = new Entity()).x = pkt.dataIn.readByte();
                trap.y = pkt.dataIn.readShort();
                trap.width = pkt.dataIn.readByte();
                trap.hp = pkt.dataIn.readShort();
                trap.maxHp = pkt.dataIn.readShort();
                byte pointCount = pkt.dataIn.readByte();
                trap.items = new Vector();
                for (int j = 0; j < pointCount; j++) {
                    Point3D point3D;
                    (point3D = new Point3D()).x = pkt.dataIn.readByte();
                    point3D.y = pkt.dataIn.readByte();
                    trap.items.addElement(point3D);
                }
                trapList.addElement(trap);
            }
            return trapList;
        } catch (IOException e) {
            return null;
        }
    }

    public static void readActorMove(DataPacket pkt) {
        int actorId = 0;
        short posX = 0;
        short posY = 0;
        byte dir = 0;
        short extra = 0;
        try {
            actorId = pkt.dataIn.readInt();
            posX = pkt.dataIn.readShort();
            posY = pkt.dataIn.readShort();
            dir = pkt.dataIn.readByte();
            extra = 0;
            if (pkt.dataIn.available() > 0) {
                extra = pkt.dataIn.readShort();
            }
        } catch (IOException e) {}
        Battle.getInstance();
        Battle.onActorMove(actorId, posX, posY, dir, extra);
    }

    public static void readChat(DataPacket pkt) {
        int actorId = 0;
        String chatText = null;
        try {
            actorId = pkt.dataIn.readInt();
            chatText = pkt.dataIn.readUTF();
            Actor found = ActorRegistry.findActor(actorId);
            String speakerName = found == null ? null : found.name;
            String[] texts = PacketHandler.texts;
            if (speakerName != null && speakerName.equals(texts[0]) && chatText.equals(texts[7])) {
                getInstance().resetGame();
            }
        } catch (IOException e) {}
        Battle.getInstance();
        Battle.onChat(actorId, chatText);
        // and the line in the chat screen's public tab
        Actor speaker = ActorRegistry.findActor(actorId);
        if (speaker != null && chatText != null) {
            AchievementService.getInstance().addChannelText((byte) 0, (byte) 0, speaker.name + ": " + chatText);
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
