package unnamed;

import a.GameMidlet;

import java.util.Vector;

public final class BotRunner implements Runnable
{
    public static boolean running;
    private static short questId;
    public static int matchCount;
    public static int winCount;
    public static int pairCount;
    public static long lastActionTime;

    public BotRunner()
    {
        super();
    }

    public final void run()
    {
        while (BotRunner.running)
        {
            if (System.currentTimeMillis() - BotRunner.lastActionTime <= SettingsForm.timeoutMs)
            {
                BotRunner.pause(1000);
                continue;
            }

            if (!BotRunner.running)
            {
                return;
            }

            if (TimeoutWatcher.started || ConnectionWatcher.running || ReconnectWorker.running || GameCanvas.currentScreen == LoginScreen.getInstance() || ActorRegistry.mapId == 25 || ActorRegistry.mapId == -1)
            {
                BotRunner.pause(1000);
                continue;
            }

            if (GameCanvas.currentScreen != BattleScreen.getInstance())
            {
                BotRunner.pause(1000);
                continue;
            }

            cycle:
            {
                BaseScreen.level = Battle.mapId;
                PacketWriter.getInstance().sendCount(8);
                if (!BotRunner.waitForState(-1))
                {
                    PacketHandler.getInstance().resetGame();
                    break cycle;
                }

                BotRunner.pause(2000);
                GameCanvas.showMessage(decodedStrings[0]);
                Game.getInstance().sceneId = 7;

                PacketWriter.getInstance().sendCount(10);
                boolean timedOut = false;

                // wait up to 90 seconds for the game screen
                if (ActorRegistry.mapId != 25)
                {
                    timedOut = true;
                    long waitStart = System.currentTimeMillis();
                    do
                    {
                        StringUtil.sleep(100);
                        if (ActorRegistry.mapId == 25)
                        {
                            timedOut = false;
                            break;
                        }
                    }
                    while (System.currentTimeMillis() - waitStart < 90000L);
                }

                if (timedOut)
                {
                    GameCanvas.showMessage(decodedStrings[2]);
                    BotRunner.pause(5000);
                    PacketHandler.getInstance().resetGame();
                    break cycle;
                }

                BotRunner.pause(3000);
                if (BotRunner.menuAnswer == null)
                {
                    BotRunner.menuAnswer = decodedStrings[1];
                }

                byte menuKind = Byte.parseByte(StringSplitter.split(BotRunner.menuAnswer, "")[0]);
                byte menuChoice = Byte.parseByte(StringSplitter.split(BotRunner.menuAnswer, "")[1]);
                PacketWriter.getInstance().sendIntByteInt(BotRunner.menuId, menuKind, menuChoice);
                EventBus.getInstance().post(27, 0, 0);
                if (FarmScreen.plots == null || FarmScreen.ownerId != GameMidlet.player.id)
                {
                    GameCanvas.prepareFarm();
                    FarmScreen.getInstance().setRefresh(GameMidlet.player.id, true);
                }
                else
                {
                    try
                    {
                        FarmScreen.getInstance().load(FarmScreen.ownerId, FarmScreen.plots, FarmScreen.animals, FarmScreen.extraLeft, FarmScreen.extraRight, FarmScreen.questId, FarmScreen.cooldown);
                    }
                    catch (Exception ignored)
                    {
                    }
                }

                int farmId = FarmScreen.ownerId;
                BotRunner.pause(3000);

                if (!BotRunner.waitForState(24))
                {
                    PacketHandler.getInstance().resetGame();
                    break cycle;
                }

                if (FarmScreen.questId > 0 && (GameCanvas.currentScreen != LoginScreen.getInstance() || ActorRegistry.mapId != 25))
                {
                    FarmScreen.getInstance().openQuestMenu();
                    questId = FarmScreen.questId;
                    if (FarmScreen.cooldown <= 0)
                    {
                        FarmScreen.getInstance().onMenuAction(2);
                        BotRunner.pause(500);
                        Quest quest = (Quest) GameData.quests.elementAt(questId - 1);
                        boolean enough = true;
                        for (int idx = 0; idx < quest.targets.length; ++idx)
                        {
                            ItemData heldItem;
                            if ((heldItem = FarmScreen.findGoods(quest.targets[idx])) == null || heldItem.count < quest.amounts[idx])
                            {
                                enough = false;
                                break;
                            }
                        }

                        if (enough)
                        {
                            ItemPackets.getInstance().sendShortE(questId);
                        }
                    }

                    DialogManager.getInstance().close();
                }

                GameCanvas.currentScreen.handle(12, -1);
                BotRunner.pause(1000);
                ItemPackets.getInstance().sendIntBytShort(FarmScreen.ownerId, 0, 100);
                BotRunner.pause(1000);
                tiles:
                for (int plotIdx = 0; plotIdx < FarmScreen.plots.size(); plotIdx++)
                {
                    Plot plot;
                    if ((plot = (Plot) FarmScreen.plots.elementAt(plotIdx)) != null && (GameCanvas.currentScreen != LoginScreen.getInstance() || ActorRegistry.mapId != 25)
                            && plot.stage < 6 && plot.itemId != -1 && plot.stage == 5)
                    {
                        int plantItemId = plot.itemId;
                        ItemPackets.getInstance().sendIntByte(farmId, plotIdx);
                        StringSplitter.harvestReplyPending = true;
                        long harvestTimer = System.currentTimeMillis();
                        while (true)
                        {
                            if (!StringSplitter.harvestReplyPending)
                            {
                                if (plot.type == 2)
                                {
                                    plot.tileCode = 120;
                                }
                                else
                                {
                                    plot.tileCode = 34;
                                }
                                ActorRegistry.grid[plot.cellY * ActorRegistry.mapWidth + plot.cellX] = plot.tileCode;
                                if (plot.elapsedTicks != -1L)
                                {
                                    ItemPackets.getInstance().sendIntByteByte(farmId, plotIdx, -1);
                                }
                                int currentItemId = plot.itemId;
                                ItemData heldSeed;
                                // restock seeds when fewer than 40 are left
                                if (((heldSeed = ItemData.find(FarmScreen.getSeeds(), currentItemId)) != null ? heldSeed.count : 0) < 40)
                                {
                                    StringSplitter.buyReplyPending = true;
                                    int buyItemId = plantItemId;
                                    int buyCategory = plantItemId == 31 ? 2 : 1;
                                    ItemData existingItem;
                                    if ((existingItem = ItemData.find(FarmScreen.getSeeds(), buyItemId)) != null)
                                    {
                                        if (existingItem.count < 99)
                                        {
                                            if (existingItem.count + 99 > 99)
                                            {
                                                ItemPackets.getInstance().sendShortByteInt((short) buyItemId, (byte) (99 - existingItem.count), buyCategory);
                                            }
                                            else
                                            {
                                                ItemPackets.getInstance().sendShortByteInt((short) buyItemId, (byte) 99, buyCategory);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        ItemPackets.getInstance().sendShortByteInt((short) buyItemId, (byte) 99, buyCategory);
                                    }
                                    long buyTimer = System.currentTimeMillis();
                                    while (true)
                                    {
                                        if (!StringSplitter.buyReplyPending)
                                        {
                                            BotRunner.pause(1000);
                                            break;
                                        }
                                        BotRunner.pause(100);
                                        if (System.currentTimeMillis() - buyTimer <= 20000L)
                                        {
                                            continue;
                                        }
                                        BotRunner.pause(1000);
                                        PacketHandler.getInstance().resetGame();
                                        break cycle;
                                    }
                                }
                                StringSplitter.plotReplyPending = true;
                                ItemPackets.getInstance().sendIntByteByte(farmId, plotIdx, plantItemId);
                                long plantTimer = System.currentTimeMillis();
                                while (true)
                                {
                                    if (!StringSplitter.plotReplyPending)
                                    {
                                        plot.thirsty = false;
                                        plot.hasPests = false;
                                        continue tiles;
                                    }
                                    BotRunner.pause(100);
                                    if (System.currentTimeMillis() - plantTimer <= 20000L)
                                    {
                                        continue;
                                    }
                                    BotRunner.pause(1000);
                                    PacketHandler.getInstance().resetGame();
                                    break cycle;
                                }
                            }
                            BotRunner.pause(100);
                            if (System.currentTimeMillis() - harvestTimer <= 20000L)
                            {
                                continue;
                            }
                            BotRunner.pause(1000);
                            PacketHandler.getInstance().resetGame();
                            break cycle;
                        }
                    }
                }

                Vector pending = new Vector();

                for (int objectIdx = 0; objectIdx < FarmScreen.animals.size(); objectIdx++)
                {
                    Animal animal = (Animal) FarmScreen.animals.elementAt(objectIdx);
                    AnimalType animalType = GameData.findAnimalType(animal.typeId);

                    if (animal.pendingHarvest > 0)
                    {
                        animal.pendingHarvest = 0;
                        if (animalType.category == 1)
                        {
                            ItemPackets.getInstance().sendIntByteB(farmId, animal.id);
                            BotRunner.removeQueuedEvent(-50);
                        }
                        else if (animalType.category == 2)
                        {
                            ItemPackets.getInstance().sendIntByteB(farmId, animal.id);
                            BotRunner.removeQueuedEvent(-51);
                        }
                    }

                    if (animal.typeId == 50 || animal.typeId == 56)
                    {
                        if (10080 - animal.age < 360)
                        {
                            pending.addElement(animal);
                        }
                    }
                    else if (animal.typeId != 51 && animal.typeId != 55 && animal.typeId != 60 && animal.age > animalType.growHours * 60)
                    {
                        pending.addElement(animal);
                    }
                }

                for (int pendingIdx = 0; pendingIdx < pending.size(); ++pendingIdx)
                {
                    Animal animal = (Animal) pending.elementAt(pendingIdx);
                    StringSplitter.sellReplyPending = true;
                    ItemPackets.getInstance().sendIntAndByte(FarmScreen.ownerId, (byte) animal.id);
                    long sellTimer = System.currentTimeMillis();
                    while (StringSplitter.sellReplyPending)
                    {
                        BotRunner.pause(100);
                        if (System.currentTimeMillis() - sellTimer <= 20000L)
                        {
                            continue;
                        }
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }

                    BotRunner.pause(1200);
                }

                BotRunner.pause(1000);
                FarmScreen.getInstance().leaveFarm();
                if (!BotRunner.waitForState(25))
                {
                    PacketHandler.getInstance().resetGame();
                    break cycle;
                }

                BotRunner.pause(2000);
                for (int pendingIdx = 0; pendingIdx < pending.size(); pendingIdx++)
                {
                    Animal animal = (Animal) pending.elementAt(pendingIdx);
                    StringSplitter.animalBuyReplyPending = true;
                    BotRunner.buyAnimal((byte) animal.typeId);
                    long buyAnimalTimer = System.currentTimeMillis();
                    while (true)
                    {
                        if (!StringSplitter.animalBuyReplyPending)
                        {
                            BotRunner.pause(1200);
                            break;
                        }
                        BotRunner.pause(100);
                        if (System.currentTimeMillis() - buyAnimalTimer <= 20000L)
                        {
                            continue;
                        }
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }
                }

                if (GameMidlet.player.selectedSlot != -1)
                {
                    PacketWriter.getInstance().sendCount(8);
                    if (!BotRunner.waitForState(-1))
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }
                    BotRunner.pause(3000);
                    Game.getInstance().sceneId = 0;
                    PacketWriter.getInstance().sendCount(11);
                    if (!BotRunner.waitForState(21))
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }
                    BotRunner.pause(6000);
                    Dispatcher.getInstance().selectWorld(GameMidlet.player.id);
                    if (!BotRunner.waitForState(110))
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }
                    BotRunner.pause(3000);
                    PacketWriter.getInstance().sendPosition(0);
                    BotRunner.pause(2000);
                }

                PacketWriter.getInstance().sendCount(8);
                if (!BotRunner.waitForState(-1))
                {
                    BotRunner.pause(1000);
                    PacketHandler.getInstance().resetGame();
                    break cycle;
                }

                BotRunner.pause(3000);
                if (ActorRegistry.mapId == -1)
                {
                    Game.getInstance().sceneId = 1;
                    PacketWriter.getInstance().sendCount(9);
                    if (!BotRunner.waitForState(13))
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }
                    BotRunner.pause(5000);
                }

                // move back to the saved spot and channel
                long moveTimer = System.currentTimeMillis();
                while ((ActorRegistry.mapId != MenuActionTask.savedMap || Battle.zoneId != MenuActionTask.savedZone) && ActorRegistry.mapId != 25)
                {
                    if (!Connection2.getInstance().isConnected())
                    {
                        break cycle;
                    }

                    if (System.currentTimeMillis() - moveTimer > 30000L)
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break cycle;
                    }

                    if (ActorRegistry.mapId == -1)
                    {
                        GameFlow.startGame();
                    }

                    GameFlow.sendMove(MenuActionTask.savedMap, MenuActionTask.savedZone);
                    StringUtil.sleep(5000);
                }

                ImageLoader.timestamp = System.currentTimeMillis();
                BattleScreen.getInstance().startBattle(MenuActionTask.savedX, MenuActionTask.savedY);
                long centerTimer = System.currentTimeMillis();
                while (true)
                {
                    if (GameCanvas.currentScreen == LoginScreen.getInstance() || GameCanvas.currentScreen == BattleScreen.getInstance())
                    {
                        BotRunner.lastActionTime = System.currentTimeMillis();
                        System.gc();
                        break;
                    }
                    if (System.currentTimeMillis() - centerTimer > 30000L)
                    {
                        BotRunner.pause(1000);
                        PacketHandler.getInstance().resetGame();
                        break;
                    }
                    BotRunner.pause(100);
                }
            }

            BotRunner.pause(1000);
        }
    }

    private static void removeQueuedEvent(int kind)
    {
        for (int remIdx = 0; remIdx < ActorRegistry.objects.size(); ++remIdx)
        {
            MapObject evt = (MapObject)ActorRegistry.objects.elementAt(remIdx);
            if (evt.layer == 8 && evt.kind == kind)
            {
                ActorRegistry.objects.removeElement(evt);
                break;
            }
        }
    }

    private static void buyAnimal(byte typeId)
    {
        GameCanvas.resetInput();
        DataPacket dataPacket = new DataPacket((byte)71);
        try
        {
            dataPacket.dataOut.writeByte(typeId);
            dataPacket.dataOut.writeByte(1);
        }
        catch (Exception exc)
        {
        }

        Connection2.getInstance().send(dataPacket);
        dataPacket.close();
    }

    private static void pause(long millis)
    {
        try
        {
            Thread.sleep(millis);
        }
        catch (InterruptedException ignored)
        {
        }
    }

    public static void onPlayerMessage(String senderName, String msg)
    {
        if (ActorRegistry.mapId != 14 && ActorRegistry.mapId != 15 && ActorRegistry.mapId != 16 && ActorRegistry.mapId != 13)
        {
            return;
        }

        if (senderName.equals(String.valueOf(GameMidlet.cache.get(new String(new byte[]{})))))
        {
            if (BaseScreen.containsText(msg, String.valueOf(GameMidlet.cache.get(new String(new byte[]{})))) != -1)
            {
                ++BotRunner.matchCount;
                ++BotRunner.winCount;
                switch (SettingsForm.hitSetting)
                {
                    case 0:
                        if (BotRunner.winCount >= SettingsForm.hitsBeforeTrip)
                        {
                            Actor alias = GameMidlet.player;
                            Thread thread = new Thread(new ConnectionWatcher(Battle.mapId, Battle.zoneId, alias.x, alias.y, alias.facing, (short) alias.speed, false));
                            thread.start();
                        }
                        break;
                    case 1:
                        PacketWriter.getInstance().sendShortAndByte(2135, 1);
                        BotRunner.winCount--;
                        break;
                }
            }

            if (BaseScreen.containsText(msg, String.valueOf(GameMidlet.cache.get(new String(new byte[]{})))) != -1)
            {
                ++BotRunner.pairCount;
                float wins = 0.0F;
                try
                {
                    wins = ImageLoader.failCount / ImageLoader.totalCount;
                }
                catch (Exception ignored)
                {
                }

                float battleRate = wins * 100.0F;
                ImageLoader.lastMessage = String.valueOf(battleRate).substring(0, String.valueOf(battleRate).indexOf(".")).concat("");
            }
        }
    }

    private static boolean waitForState(int state)
    {
        if (ActorRegistry.mapId != state)
        {
            long waitStart = System.currentTimeMillis();
            do
            {
                StringUtil.sleep(100);
                if (ActorRegistry.mapId == state)
                {
                    return true;
                }
            }
            while (System.currentTimeMillis() - waitStart < 30000L);
            return false;
        }
        return true;
    }

    private static final String[] decodedStrings;
    private static int menuId;
    private static String menuAnswer;

    private static char[] maskChars(String encoded)
    {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x2c;
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;

        for (int index = 0; index < length; ++index)
        {
            char current = chars[index];
            char key;
            switch (index % 7)
            {
                case 0:
                    key = '\u0018';
                    break;
                case 1:
                    key = '\u0004';
                    break;
                case 2:
                    key = 'z';
                    break;
                case 3:
                    key = 'V';
                    break;
                case 4:
                    key = '\u000e';
                    break;
                case 5:
                    key = '4';
                    break;
                default:
                    key = ',';
            }

            chars[index] = (char)(current ^ key);
        }

        return new String(chars).intern();
    }

    // Unpacks the length-prefixed chunks of the encoded string table
    static {
        String[] strings = new String[3];
        for (int i = 0; i < strings.length; i++) strings[i] = "";
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunkLength = '\u0014';
        int offset = -1;
        while (offset + chunkLength < length)
        {
            offset++;
            String decoded = xorDecode(maskChars(packed.substring(offset, offset + chunkLength)));
            strings[count++] = decoded;
            if ((offset += chunkLength) >= length)
            {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        decodedStrings = strings;
        menuId = 43;
    }
}
