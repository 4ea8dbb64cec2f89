package unnamed;

import a.GameMidlet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameData {
   private static byte slotCount;
   private static short[] slotVersions;
   private static int mapVersion;
   private static int eventVersion;
   public static Region[] tileTypes;
   public static CropType[] crops;
   public static Image[] images;
   private static ItemData[] zones;
   public static Vector animalTypes;
   public static Vector records;
   public static Vector quests;
   public static Hashtable cacheEntries;
   public static int pendingLoads;

   public static void clearPending() {
      pendingLoads = -1;
   }

   public static void initialize(byte count, short[] versions, int mapVer, int eventVer) {
      byte[] versionBytes = GameUtil.loadRecord(unnamed.GameData.strings[6]);
      if (versionBytes != null) {
         ByteArrayInputStream versionBytesIn = new ByteArrayInputStream(versionBytes);
         DataInputStream versionInput = new DataInputStream(versionBytesIn);

         try {
            eventVersion = versionInput.readInt();
            mapVersion = versionInput.readInt();
         } catch (IOException e) {
            GameDataStore.deleteRecord(unnamed.GameData.strings[15]);
         }
      }

      pendingLoads = 0;
      images = new Image[count];
      boolean headerLoaded = unnamed.GameData.loadHeader();
      if (slotCount > count) {
         slotCount = count; // the server now has fewer slots
      }

      if (!headerLoaded) {
         slotCount = count;
         slotVersions = versions;
         mapVersion = -1;
         eventVersion = -1;
         int index = 0;

         while (index < count) {
            ItemPackets.getInstance().sendShortCommand((short)index);
            pendingLoads++;
            index++;
         }
      } else if (slotCount > 0) {
         int slot = 0;

         while (slot < slotCount) {
            byte[] imageBytes = GameUtil.loadRecord(unnamed.GameData.strings[24].concat(String.valueOf(slot)));
            images[slot] = GameUtil.imageFromBytes(imageBytes);
            slot++;
         }
      }

      for (int i = 0; i < slotCount; i++) {
         if (versions[i] != slotVersions[i]) {
            ItemPackets.getInstance().sendShortCommand((short)i);
            pendingLoads++;
         }
      }

      if (count - slotCount > 0) {
         short[] oldVersions = slotVersions;
         slotVersions = new short[versions.length];

         for (int j = 0; j < oldVersions.length; j++) {
            slotVersions[j] = oldVersions[j];
         }

         for (int newSlot = slotCount; newSlot < count; newSlot++) {
            ItemPackets.getInstance().sendShortCommand((short)newSlot);
            pendingLoads++;
         }

         slotCount = count;
      }

      if (!unnamed.GameData.loadSavedTiles()) {
         mapVersion = mapVer;
         ItemPackets.getInstance().requestTiles();
         pendingLoads++;
      } else if (mapVersion != mapVer) {
         mapVersion = mapVer;
         ItemPackets.getInstance().requestTiles();
         pendingLoads++;
      }

      if (!unnamed.GameData.loadSavedData()) {
         eventVersion = eventVer;
         ItemPackets.getInstance().requestGameData();
         pendingLoads++;
      } else if (eventVersion != eventVer) {
         eventVersion = eventVer;
         ItemPackets.getInstance().requestGameData();
         pendingLoads++;
      }

      if (pendingLoads == 0) {
         ItemPackets.getInstance().finishLoading();
      }

      GameUtil.updateHash();
   }

   public static void updateImage(short index, short version, byte[] data) {
      if (index < 0 || index >= images.length || index >= slotVersions.length) {
         return;
      }

      pendingLoads--;
      slotVersions[index] = version;
      images[index] = GameUtil.imageFromBytes(data);

      try {
         GameUtil.saveRecord(unnamed.GameData.strings[13].concat(String.valueOf(index)), data);
      } catch (Exception e) {
      }

      try {
         ByteArrayOutputStream baos = new ByteArrayOutputStream();
         DataOutputStream stream = new DataOutputStream(baos);
         stream.writeByte(slotCount);
         stream.writeInt(mapVersion);
         stream.writeInt(eventVersion);
         int i = 0;

         while (i < slotCount) {
            stream.writeShort(slotVersions[i]);
            i++;
         }

         byte[] headerBytes = baos.toByteArray();
         GameUtil.saveRecord(unnamed.GameData.strings[14], headerBytes);
         stream.close();
      } catch (Exception e) {
      }

      if (pendingLoads == 0) {
         ItemPackets.getInstance().finishLoading();
      }
   }

   public static void saveHeader() {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream stream = new DataOutputStream(baos);

      try {
         stream.writeInt(eventVersion);
         stream.writeInt(mapVersion);
         GameUtil.saveRecord(unnamed.GameData.strings[15], baos.toByteArray());
         stream.close();
      } catch (Exception e) {
      }
   }

   private static void parseGameData(byte[] data) throws IOException {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(stream);
      short cropCount = input.readShort();
      CropType[] plainCrops = new CropType[cropCount];

      for (int i = 0; i < cropCount; i++) {
         plainCrops[i] = new CropType();
         plainCrops[i].id = input.readByte();
         plainCrops[i].name = input.readUTF();
         plainCrops[i].lowerName = plainCrops[i].name.toLowerCase();
         plainCrops[i].flags = new byte[2];
         plainCrops[i].flags[0] = input.readByte();
         plainCrops[i].flags[1] = input.readByte();
         plainCrops[i].growHours = input.readShort();
         plainCrops[i].sellValue = input.readShort();
         plainCrops[i].prices[0] = input.readShort();
         plainCrops[i].harvestId = input.readShort();
         plainCrops[i].ripeLifeHours = input.readShort();
         plainCrops[i].stageRegions = new short[8];

         for (int j = 0; j < plainCrops[i].stageRegions.length; j++) {
            plainCrops[i].stageRegions[j] = input.readShort();
         }
      }

      short zoneCount = input.readShort();
      zones = new ItemData[zoneCount];

      for (int j = 0; j < zoneCount; j++) {
         zones[j] = new ItemData();
         zones[j].id = input.readByte();
         zones[j].prices[0] = input.readShort();
      }

      for (int i = 0; i < cropCount; i++) {
         plainCrops[i].prices[1] = input.readShort();
      }

      for (int j = 0; j < zoneCount; j++) {
         zones[j].prices[1] = input.readShort();
      }

      short itemCount = input.readShort();
      animalTypes = new Vector();

      for (int i = 0; i < itemCount; i++) {
         AnimalType animalType = new AnimalType();
         animalType.id = input.readByte();
         animalType.name = input.readUTF();
         animalType.description = input.readUTF();
         animalType.prices[0] = input.readInt();
         animalType.prices[1] = input.readShort();
         animalType.growHours = input.readShort();
         animalType.shopImage = input.readShort();

         for (int j = 0; j < 3; j++) {
            animalType.stageSprites[j] = input.readShort();
         }

         animalType.category = input.readByte();

         for (int row = 0; row < 3; row++) {
            for (int j = 0; j < 12; j++) {
               animalType.frameTable[row][j] = input.readByte();
            }
         }

         animalType.productId = input.readByte();
         animalType.productValue = input.readShort();
         animalType.slotSprite = input.readShort();
         animalType.slotFullSprite = input.readShort();
         animalTypes.addElement(animalType);
      }

      records = new Vector();
      byte recordCount = input.readByte();

      for (int i = 0; i < recordCount; i++) {
         SpriteFrame record = new SpriteFrame();
         record.buyable = true;
         record.id = input.readShort();
         record.iconId = input.readShort();
         record.category = input.readByte();
         record.kind = input.readByte();
         record.label = input.readUTF();
         record.width = input.readShort();
         record.height = input.readShort();
         record.link();
         records.addElement(record);
      }

      recordCount = input.readByte();

      // These entries are read to advance the stream but are not kept.
      for (int j = 0; j < recordCount; j++) {
         SpriteFrame record = new SpriteFrame();
         record.buyable = false;
         record.id = input.readShort();
         record.iconId = input.readShort();
         record.label = input.readUTF();
         record.width = input.readShort();
         record.height = input.readShort();
      }

      byte goodsCount = input.readByte();
      CropType[] goodsCrops = new CropType[goodsCount];

      for (int i = 0; i < goodsCount; i++) {
         goodsCrops[i] = new CropType();
         goodsCrops[i].producesGoods = true;
         goodsCrops[i].id = input.readShort();
         goodsCrops[i].name = input.readUTF();
         goodsCrops[i].lowerName = goodsCrops[i].name.toLowerCase();
         goodsCrops[i].growHours = input.readShort();
         goodsCrops[i].prices[0] = input.readShort();
         goodsCrops[i].prices[1] = input.readShort();
         goodsCrops[i].speed = input.readShort();
         goodsCrops[i].ripeLifeHours = input.readShort();
         goodsCrops[i].goodsId = input.readByte();
         goodsCrops[i].stageRegions = new short[8];

         for (int j = 0; j < goodsCrops[i].stageRegions.length; j++) {
            goodsCrops[i].stageRegions[j] = input.readShort();
         }
      }

      short questCount = input.readShort();
      quests = new Vector();

      for (int j = 0; j < questCount; j++) {
         Quest quest = new Quest();
         quest.id = input.readShort();
         quest.title = input.readUTF();
         quest.minLevel = input.readShort();
         quest.reward = input.readShort();
         short stepCount = input.readShort();
         quest.targets = new short[stepCount];
         quest.amounts = new short[stepCount];

         for (int step = 0; step < stepCount; step++) {
            quest.targets[step] = input.readShort();
            quest.amounts[step] = input.readShort();
         }

         quests.addElement(quest);
      }

      recordCount = input.readByte();

      for (int i = 0; i < recordCount; i++) {
         SpriteFrame record = new SpriteFrame();
         record.buyable = false;
         record.id = input.readShort();
         record.iconId = input.readShort();
         record.label = input.readUTF();
         record.width = input.readInt();
         record.height = input.readInt();
         record.link();
         records.addElement(record);
      }

      crops = new CropType[cropCount + goodsCount];

      for (int i = 0; i < cropCount; i++) {
         crops[i] = plainCrops[i];
      }

      for (int i = cropCount; i < goodsCount + cropCount; i++) {
         crops[i] = goodsCrops[i - cropCount];
      }
   }

   public static void initSession() {
      GameMidlet.count = (int)(System.currentTimeMillis() % 6L);
      DialogManager.reset();
      Background.refresh();
      Game.prepare();
      String shiftedTag = GameCanvas.shiftChars(FarmScreen.tag, 8);
      FarmScreen.tag = unnamed.GameData.strings[9].concat(String.valueOf(shiftedTag));
      Battle.token = FarmScreen.tag + GameMidlet.title + Game.signature + GameCanvas.shiftChars(GameMidlet.text, -3);

      for (int j = 0; j < GameMidlet.text.length() + GameMidlet.title.length(); j++) {
         String keyPrefix = GameCanvas.shiftChars(GameMidlet.text, -3)
            + GameCanvas.shiftChars(GameMidlet.title, 2)
            + GameCanvas.shiftChars(String.valueOf(Background.marker) + (j - 7) + "", -3);
         int k = j - GameMidlet.count;
         String property;
         String propertyKey = keyPrefix + FarmScreen.tag.substring(3) + unnamed.GameData.strings[11];
         if ((property = System.getProperty(propertyKey)) != null) {
            LoginScreen.tempText = LoginScreen.tempText + Background.marker;
            Battle.token = Battle.token
               + (unnamed.GameData.strings[17] + GameMidlet.text + "" + GameCanvas.shiftChars(property, GameMidlet.count) + k + unnamed.GameData.strings[21]);
         } else if (k % 2 == 0) {
            Battle.token = Battle.token
               + (
                  GameMidlet.title
                     + unnamed.GameData.strings[22]
                     + GameMidlet.text
                     + unnamed.GameData.strings[18]
                     + GameMidlet.count * 82
                     + unnamed.GameData.strings[20]
                     + k
                     + unnamed.GameData.strings[2]
               );
            LoginScreen.tempText = LoginScreen.tempText + GameMidlet.text;
         } else if (k % 3 == 0) {
            Battle.token = Battle.token
               + (
                  GameMidlet.title
                     + unnamed.GameData.strings[12]
                     + GameMidlet.count
                     + GameMidlet.text
                     + unnamed.GameData.strings[5]
                     + GameMidlet.count * 93
                     + k
                     + unnamed.GameData.strings[23]
               );
            LoginScreen.tempText = LoginScreen.tempText + GameMidlet.text;
         } else {
            Battle.token = Battle.token
               + (
                  GameMidlet.title
                     + unnamed.GameData.strings[1]
                     + GameMidlet.text
                     + GameMidlet.count
                     + unnamed.GameData.strings[10]
                     + GameMidlet.count * 121
                     + unnamed.GameData.strings[3]
                     + k
                     + unnamed.GameData.strings[0]
               );
            LoginScreen.tempText = LoginScreen.tempText + GameMidlet.text;
         }

         Game.signature = Game.signature + Battle.token.substring(0, 2);
      }

      Background.refresh();
   }

   public static void loadGameData(byte[] data) throws IOException {
      pendingLoads--;
      unnamed.GameData.parseGameData(data);
      GameUtil.saveRecord(unnamed.GameData.strings[16], data);
      if (pendingLoads == 0) {
         ItemPackets.getInstance().finishLoading();
      }
   }

   private static boolean loadSavedData() {
      byte[] recordBytes = GameUtil.loadRecord(unnamed.GameData.strings[8]);
      if (recordBytes == null) {
         return false;
      } else {
         try {
            unnamed.GameData.parseGameData(recordBytes);
         } catch (Exception e) {
            GameDataStore.deleteRecord(unnamed.GameData.strings[8]);
            return false;
         }

         return true;
      }
   }

   private static void parseTiles(byte[] data) throws IOException {
      ByteArrayInputStream stream = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(stream);
      short tileCount = input.readShort();
      Vector tiles = new Vector();
      short maxId = 0;

      for (int i = 0; i < tileCount; i++) {
         Region region = new Region();
         region.id = input.readShort();
         if (region.id > maxId) {
            maxId = region.id;
         }

         region.sheetId = input.readShort();
         region.x = input.readByte();
         region.y = input.readByte();
         region.width = input.readByte();
         region.height = input.readByte();
         region.link();
         tiles.addElement(region);
      }

      tileTypes = new Region[maxId + 1];

      for (int i = 0; i < tileCount; i++) {
         Region region = (Region)tiles.elementAt(i);
         if (region.id >= 0) {
            tileTypes[region.id] = region;
         }
      }
   }

   public static void loadTiles(byte[] data) throws IOException {
      pendingLoads--;
      unnamed.GameData.parseTiles(data);
      GameUtil.saveRecord(unnamed.GameData.strings[7], data);
      if (pendingLoads == 0) {
         ItemPackets.getInstance().finishLoading();
      }
   }

   private static boolean loadSavedTiles() {
      byte[] recordBytes = GameUtil.loadRecord(unnamed.GameData.strings[19]);
      if (recordBytes == null) {
         return false;
      } else {
         try {
            unnamed.GameData.parseTiles(recordBytes);
         } catch (Exception e) {
            GameDataStore.deleteRecord(unnamed.GameData.strings[19]);
            return false;
         }

         return true;
      }
   }

   private static boolean loadHeader() {
      DataInputStream stream = GameDataStore.openStream(unnamed.GameData.strings[4]);
      if (stream == null) {
         return false;
      } else {
         try {
            DataInputStream input = stream;
            slotCount = input.readByte();
            mapVersion = input.readInt();
            eventVersion = input.readInt();
            slotVersions = new short[slotCount];

            for (int i = 0; i < slotCount; i++) {
               slotVersions[i] = input.readShort();
            }

            input.close();
            return true;
         } catch (Exception e) {
            GameDataStore.deleteRecord(unnamed.GameData.strings[4]);
            return false;
         }
      }
   }

   public static ItemData findZone(int id) {
      int i = 0;

      while (i < zones.length) {
         if (zones[i].id == id) {
            return zones[i];
         }

         i++;
      }

      return null;
   }

   public static CropType findCrop(int id) {
      int i = 0;

      while (i < crops.length) {
         if (id == crops[i].id) {
            return crops[i];
         }

         i++;
      }

      return null;
   }

   public static AnimalType findAnimalType(int id) {
      int size = animalTypes.size();

      for (int i = 0; i < size; i++) {
         AnimalType type = (AnimalType)animalTypes.elementAt(i);
         if (type.id == id) {
            return type;
         }
      }

      return null;
   }


   public static void drawZoneImage(Graphics g, int idx, int x, int y, int flags) {
      if (unnamed.GameData.getCacheEntry((short)idx).loadState != -1) {
         g.drawImage(unnamed.GameData.getCacheEntry((short)idx).image, x, y, flags);
      }
   }




   public static ImageData getCacheEntry(short key) {
      ImageData entry = (ImageData)cacheEntries.get(String.valueOf(key));
      if (entry == null) {
         entry = new ImageData();
         cacheEntries.put(String.valueOf(key), entry);
         ItemPackets.getInstance().requestImage(key);
      } else if (entry.loadState >= 0) {
         entry.loadState = (int)(System.currentTimeMillis() / 1000L);
      }

      return entry;
   }

   public static void evictOldEntries() {
      if (cacheEntries.size() > 50) {
         Enumeration keys = cacheEntries.keys();

         while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            ImageData entry;
            if ((entry = (ImageData)cacheEntries.get(key)).loadState != -1
               && System.currentTimeMillis() / 1000L - entry.loadState > GameCanvas.cacheTimeout) {
               cacheEntries.remove(key);
            }
         }
      }
   }

   public static Quest findQuest(short id) {
      for (int i = 0; i < quests.size(); i++) {
         Quest quest = (Quest)quests.elementAt(i);
         if (quest.id == id) {
            return quest;
         }
      }

      return null;
   }

   private static final String[] strings;

   private static char[] splitChars(String text) {
      char[] chars;
      if ((chars = text.toCharArray()).length == 1) {
         chars[0] ^= 73;
      }

      return chars;
   }

   private static String xorDecode(char[] chars) {
      int pos = 0;
      char[] buffer = chars;

      for (int length = buffer.length; length > pos; pos++) {
         int index = pos;
         char key = buffer[pos];
         switch (pos % 7) {
            case 0:
               key = '.';
               break;
            case 1:
               key = '`';
               break;
            case 2:
               key = '2';
               break;
            case 3:
               key = '\u0010';
               break;
            case 4:
               key = '\u0018';
               break;
            case 5:
               key = 'k';
               break;
            default:
               key = 'I';
         }

         buffer[index] = (char)(key ^ buffer[index]);
      }

      return new String(buffer).intern();
   }

   static {
      String[] decoded = new String[25];
      for (int i = 0; i < decoded.length; i++) decoded[i] = "";
      int count = 0;
      String packed = "";
      int length = "".length();
      char chunk = '\u0004';
      int pos = -1;

      outer:
      while (true) {
         pos++;
         String part = pos < length ? packed.substring(pos, pos + chunk) : "";
         int stage = -1;

         while (true) {
            String value = xorDecode(splitChars(part));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = packed.charAt(pos);
                     break;
                  }

                  strings = decoded;
                  animalTypes = new Vector();
                  records = new Vector();
                  quests = new Vector();
                  cacheEntries = new Hashtable();
                  pendingLoads = -1;
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunk) < length) {
                     chunk = packed.charAt(pos);
                     continue outer;
                  }

                  packed = "";
                  length = "".length();
                  chunk = '\u0004';
                  pos = -1;
                  break;
            }

            pos++;
            part = pos < length ? packed.substring(pos, pos + chunk) : "";
            stage = 0;
         }
      }
   }
}
