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
import javax.microedition.rms.RecordStore;

public final class GameDataStore {

	private static int tileVersion;
	private static int objectVersion;
	private static int itemVersion;
	public static Region[] tiles;
	public static Sprite[] objects;
	public static Vector items;
	private static Vector records;
	private static Hashtable recordsById;
	private static Hashtable scaledImages;
	public static int pendingWrites;
	public static Vector entries;
	private static int entryVersion;
	private static int effectVersion;
	public static Vector effects;
	public static Vector pendingList;
	public static Hashtable primaryCache;
	public static Hashtable secondaryCache;
	public static Hashtable extraObjects;
	public static Vector statuses;
	public static String sessionToken;
	private static String timeToken;
	private static final String[] encodedStrings;

	// Decodes the string table and sets up the shared collections.
	static {
		String[] decoded = new String[22];
		for (int i = 0; i < decoded.length; i++) decoded[i] = "";
		int count = 0;
		String encoded = "";
		int length = ""
				.length();
		char chunkLength = '\u000e';
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = pos < length ? encoded.substring(pos, pos + chunkLength) : "";
			int stage = -1;
			while (true) {
				String value = xorToString(toKeyChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						break;
					}
					encodedStrings = decoded;
					records = new Vector();
					recordsById = new Hashtable();
					pendingWrites = -1;
					entries = new Vector();
					effects = new Vector();
					primaryCache = new Hashtable();
					secondaryCache = new Hashtable();
					extraObjects = new Hashtable();
					statuses = new Vector();
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < length) {
						chunkLength = encoded.charAt(pos);
						continue outer;
					}
					encoded = "";
					length = ""
							.length();
					chunkLength = '\b';
					pos = -1;
					break;
				}
				pos++;
				chunk = pos < length ? encoded.substring(pos, pos + chunkLength) : "";
				stage = 0;
			}
		}
	}

	public static void deleteAllRecords() {
		try{
		String[] storeNames = RecordStore.listRecordStores();
		if (storeNames != null)
			for (int i = 0; i < storeNames.length; i++)
				RecordStore.deleteRecordStore(storeNames[i]);
		}catch(Exception e){
			
		}
	}

	public static void syncFromServer(Vector newRecords, int newTileVersion,
			int newObjectVersion, int newItemVersion, int newEntryVersion, int newEffectVersion) {
		GameUtil.saveText(encodedStrings[9],
				encodedStrings[15]);
		try {
			pendingWrites = 0;
			byte[] versionData;
			if ((versionData = GameUtil.loadRecord(encodedStrings[20])) != null) {
				ByteArrayInputStream byteStream = new ByteArrayInputStream(
						versionData);
				DataInputStream in = new DataInputStream(byteStream);
				try {
					objectVersion = in.readInt();
					entryVersion = in.readInt();
					tileVersion = in.readInt();
					itemVersion = in.readInt();
					effectVersion = in.readInt();
				} catch (IOException e) {}
			}
			if (!loadRecords()) {
				records = newRecords;
				int size = newRecords.size();
				for (int i = 0; i < size; i++) {
					Sprite2 record = (Sprite2) newRecords.elementAt(i);
					Dispatcher.getInstance().requestImageRecord(record.x);
					pendingWrites += 1;
				}
			} else {
				int size = newRecords.size();
				for (int i = 0; i < size; i++) {
					Sprite2 record;
					Sprite2 stored;
					if ((stored = findRecord((record = (Sprite2) newRecords
							.elementAt(i)).x)) == null) {
						records.addElement(record);
						Dispatcher.getInstance().requestImageRecord(record.x);
						pendingWrites += 1;
					} else if (record.y != stored.y) {
						Dispatcher.getInstance().requestImageRecord(record.x);
						pendingWrites += 1;
					}
				}
			}
			byte[] tileData = GameUtil.loadRecord(encodedStrings[10]);
			sessionToken = GameUtil.loadText(encodedStrings[21]);
			boolean tilesLoaded;
			if (tileData == null) {
				tilesLoaded = false;
			} else {
				try {
					tiles = parseTiles(tileData);
					tilesLoaded = true;
				} catch (IOException e) {
					tilesLoaded = false;
				}
			}
			if (!tilesLoaded) {
				tileVersion = newTileVersion;
				Dispatcher.getInstance().requestTileTable();
				pendingWrites += 1;
			} else if (tileVersion != newTileVersion) {
				tileVersion = newTileVersion;
				Dispatcher.getInstance().requestTileTable();
				pendingWrites += 1;
			}
			byte[] objectData = GameUtil.loadRecord(encodedStrings[12]);
			// Builds the session token from the digits of the time token.
			if (sessionToken == null) {
				char[] tokenChars = timeToken.toCharArray();
				int sum = 0;
				for (int i = 1; i < tokenChars.length - 1; i += 2) {
					sum += Integer
							.parseInt(new StringBuffer().append(tokenChars[i])
									.toString());
				}
				String sumText = new StringBuffer().append(sum).toString();
				sessionToken = new StringBuffer().append(sumText.length())
						.append(timeToken.substring(0, 5)).append(sum)
						.append(timeToken.substring(5, timeToken.length()))
						.toString();
			}
			boolean objectsLoaded;
			if (objectData == null) {
				objectsLoaded = false;
			} else {
				try {
					objects = indexObjects(parseObjectList(objectData,
							false));
					objectsLoaded = true;
				} catch (IOException e) {
					objectsLoaded = false;
				}
			}
			if (!objectsLoaded) {
				objectVersion = newObjectVersion;
				Dispatcher.getInstance().requestObjectTable();
				pendingWrites += 1;
			} else if (objectVersion != newObjectVersion) {
				objectVersion = newObjectVersion;
				Dispatcher.getInstance().requestObjectTable();
				pendingWrites += 1;
			} else {
				linkObjectParents();
			}
			byte[] itemData;
			boolean itemsLoaded;
			if ((itemData = GameUtil.loadRecord(encodedStrings[0])) == null) {
				itemsLoaded = false;
			} else {
				try {
					parseItems(itemData);
					itemsLoaded = true;
				} catch (IOException e) {
					itemsLoaded = false;
				}
			}
			if (!itemsLoaded) {
				itemVersion = newItemVersion;
				Dispatcher.getInstance().requestItemTable();
				pendingWrites += 1;
			} else if (itemVersion != newItemVersion) {
				itemVersion = newItemVersion;
				Dispatcher.getInstance().requestItemTable();
				pendingWrites += 1;
			}
			byte[] entryData;
			boolean entriesLoaded;
			if ((entryData = GameUtil.loadRecord(encodedStrings[13])) == null) {
				entriesLoaded = false;
			} else {
				try {
					entries = parseEntries(entryData);
					entriesLoaded = true;
				} catch (IOException e) {
					entriesLoaded = false;
				}
			}
			if (!entriesLoaded) {
				entryVersion = newEntryVersion;
				Dispatcher.getInstance().requestEntryTable();
				pendingWrites += 1;
			} else if (entryVersion != newEntryVersion) {
				entryVersion = newEntryVersion;
				Dispatcher.getInstance().requestEntryTable();
				pendingWrites += 1;
			}

			byte[] effectData;
			boolean effectsLoaded;
			if ((effectData = GameUtil.loadRecord(encodedStrings[14])) == null) {
				effectsLoaded = false;
			} else {
				try {
					parseEffects(effectData);
					effectsLoaded = true;
				} catch (IOException e) {
					effectsLoaded = false;
				}
			}
			if (!effectsLoaded) {
				effectVersion = newEffectVersion;
				Dispatcher.getInstance().requestEffectTable();
				pendingWrites += 1;
			} else if (effectVersion != newEffectVersion) {
				effectVersion = newEffectVersion;
				Dispatcher.getInstance().requestEffectTable();
				pendingWrites += 1;
			}
			flushCaches();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void updateRecord(Sprite2 update) {
		pendingWrites -= 1;
		int size = records.size();
		for (int i = 0; i < size; i++) {
			Sprite2 record;
			if ((record = (Sprite2) records.elementAt(i)).x == update.x) {
				record.data = update.data;
				record.y = update.y;
				record.frame = update.frame;
				break;
			}
		}
		flushCaches();
	}

	private static void saveRecords() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			out.writeShort(records.size());
			for (int i = 0; i < records.size(); i++) {
				Sprite2 record = (Sprite2) records.elementAt(i);
				out.writeShort(record.x);
				out.writeShort(record.frame);
				out.writeInt(record.data.length);
				out.write(record.data);
				out.writeShort(record.y);
			}
			GameUtil.saveRecord(encodedStrings[16],
					byteStream.toByteArray());
			out.close();
			GameUtil.saveText(encodedStrings[17],
					sessionToken);
			return;
		} catch (Exception e) {
			return;
		}
	}

	private static boolean loadRecords() {
		DataInputStream in = openStream(encodedStrings[19]);
		long day = System.currentTimeMillis() / 86400000L;
		String dayText = new StringBuffer().append((int) (day - 15340L)).toString();
		String dayLength = new StringBuffer().append(dayText.length()).toString();
		timeToken = new StringBuffer().append(dayLength).append(System.currentTimeMillis())
				.append(dayText).toString();
		if (in == null)
			return false;
		try {
			short count = in.readShort();
			records = new Vector();
			for (int i = 0; i < count; i++) {
				Sprite2 record;
				(record = new Sprite2()).x = in.readShort();
				record.frame = in.readShort();
				int dataLength = in.readInt();
				if (dataLength < 0 || dataLength > in.available())
					throw new IOException();
				record.data = new byte[dataLength];
				in.readFully(record.data);
				record.y = in.readShort();
				records.addElement(record);
			}
			in.close();
			return true;
		} catch (Exception e) {
			deleteRecord(encodedStrings[16]);
		}
		return false;
	}

	private static Sprite[] indexObjects(Vector list) {
		short maxIndex = 0;
		for (int i = 0; i < list.size(); i++) {
			Sprite sprite;
			if ((sprite = (Sprite) list.elementAt(i)).frameIndex > maxIndex)
				maxIndex = sprite.frameIndex;
		}
		Sprite[] indexed = new Sprite[maxIndex + 1];
		for (int i = 0; i < list.size(); i++) {
			Sprite sprite = (Sprite) list.elementAt(i);
			indexed[sprite.frameIndex] = sprite;
		}
		return indexed;
	}

	public static Vector parseObjectList(byte[] data,
			boolean single) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream in = new DataInputStream(
				byteStream);
		short count = 1;
		if (!single)
			count = in.readShort();
		Vector list = new Vector();
		for (int i = 0; i < count; i++) {
			short frameIndex = in.readShort();
			if (frameIndex < 0)
				throw new IOException();
			int param0 = in.readInt();
			short param1 = in.readShort();
			short parentId = in.readShort();
			if (parentId == -2) {
				Sprite sprite;
				(sprite = new EmptySprite()).frameIndex = frameIndex;
				sprite.position[0] = param0;
				sprite.position[1] = param1;
				sprite.id = parentId;
				sprite.label = in.readUTF();
				sprite.type = in.readByte();
				sprite.imageIndex = in.readShort();
				sprite.link();
				list.addElement(sprite);
			} else if (parentId == -1) {
				AnimatedSprite sprite;
				(sprite = new AnimatedSprite()).frameIndex = frameIndex;
				sprite.position[0] = param0;
				sprite.position[1] = param1;
				sprite.id = parentId;
				sprite.label = in.readUTF();
				sprite.type = in.readByte();
				sprite.groupId = in.readByte();
				sprite.difficulty = in.readByte();
				sprite.depth = in.readByte();
				sprite.imageIndex = in.readShort();
				sprite.frameImages = new short[15];
				sprite.offsetX = new byte[15];
				sprite.offsetY = new byte[15];
				for (int j = 0; j < 15; j++) {
					sprite.frameImages[j] = in.readShort();
					sprite.offsetX[j] = in.readByte();
					sprite.offsetY[j] = in.readByte();
				}
				sprite.link();
				list.addElement(sprite);
			} else {
				ItemSprite sprite;
				(sprite = new ItemSprite()).frameIndex = frameIndex;
				sprite.position[0] = param0;
				sprite.position[1] = param1;
				sprite.id = parentId;
				sprite.itemId = in.readShort();
				sprite.link();
				list.addElement(sprite);
			}
		}
		return list;
	}

	public static void updateObjects(byte[] data) throws IOException {
		pendingWrites -= 1;
		objects = indexObjects(parseObjectList(data, false));
		GameUtil.saveRecord(encodedStrings[7], data);
		linkObjectParents();
		flushCaches();
	}

	// Copies the shared properties of each parent object onto its children.
	private static void linkObjectParents() {
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null && objects[i].id >= 0
					&& objects[i].id < objects.length
					&& objects[objects[i].id] != null) {
				Sprite parent = objects[objects[i].id];
				Sprite child = objects[i];
				child.label = parent.label;
				child.type = parent.type;
				child.groupId = parent.groupId;
				child.imageIndex = parent.imageIndex;
				child.link();
			}
		}
	}

	private static void parseItems(byte[] data) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream in = new DataInputStream(
				byteStream);
		short count = in.readShort();
		items = new Vector();
		for (int i = 0; i < count; i++) {
			ItemData item;
			(item = new ItemData()).id = in.readShort();
			item.name = in.readUTF();
			in.readUTF();
			item.prices[0] = in.readInt();
			item.category = in.readByte();
			item.cost = in.readShort();
			items.addElement(item);
		}
	}

	public static void updateItems(byte[] data) throws IOException {
		pendingWrites -= 1;
		parseItems(data);
		GameUtil.saveRecord(encodedStrings[4], data);
		flushCaches();
	}

	private static Region[] parseTiles(byte[] data) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream in = new DataInputStream(
				byteStream);
		short count = in.readShort();
		Vector list = new Vector();
		short maxId = 0;
		for (int i = 0; i < count; i++) {
			Region region;
			(region = new Region()).id = in.readShort();
			if (region.id < 0)
				throw new IOException();
			if (region.id > maxId)
				maxId = region.id;
			region.sheetId = in.readShort();
			region.srcX = (short) in.readUnsignedByte();
			region.srcY = (short) in.readUnsignedByte();
			region.srcW = in.readByte();
			region.srcH = in.readByte();
			region.link();
			list.addElement(region);
		}
		Region[] indexed = new Region[maxId + 1];
		for (int i = 0; i < list.size(); i++) {
			Region region = (Region) list.elementAt(i);
			indexed[region.id] = region;
		}
		return indexed;
	}

	public static void updateTiles(byte[] data) throws IOException {
		pendingWrites -= 1;
		tiles = parseTiles(data);
		GameUtil.saveRecord(encodedStrings[2], data);
		flushCaches();
	}

	public static void saveConfig() {
		GameUtil.saveText(Background.titleKey,
				new StringBuffer().append(GameMidlet.title).append(
						TextKeys.tag).toString());
		GameUtil.saveText(GameMidlet.text,
				new StringBuffer().append(GameUtil.label).append(
						Battle.suffix).toString());
		GameUtil.saveText(GameUtil.label,
				new StringBuffer().append(GameMidlet.count).append(
						Game.keySuffix).toString());
	}

	private static Vector parseEntries(byte[] data) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream in = new DataInputStream(
				byteStream);
		short count = in.readShort();
		Vector list = new Vector();
		for (int i = 0; i < count; i++) {
			Entity entity;
			(entity = new Entity()).x = in.readShort();
			entity.label = in.readUTF();
			in.readUTF();
			entity.y = in.readShort();
			entity.image = entity.y;
			entity.width = in.readShort();
			entity.hp = in.readByte();
			entity.maxHp = in.readByte();
			entity.cost = in.readShort();
			if (entity.cost == 32767)
				entity.cost = -1;
			if (entity.cost >= 0)
				entity.cost *= 1000;
			entity.height = in.readShort();
			entity.kind = in.readByte();
			entity.items = new Vector();
			byte pointCount = in.readByte();
			for (byte j = 0; j < pointCount; j++) {
				Point3D point;
				(point = new Point3D()).x = in.readByte();
				point.y = in.readByte();
				entity.items.addElement(point);
			}
			list.addElement(entity);
		}
		return list;
	}

	public static void updateEntries(byte[] data) throws IOException {
		pendingWrites -= 1;
		entries.removeAllElements();
		entries = parseEntries(data);
		GameUtil.saveRecord(encodedStrings[18], data);
		flushCaches();
	}

	private static void parseEffects(byte[] data) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(
				data);
		DataInputStream in = new DataInputStream(
				byteStream);
		effects = new Vector();
		short count = in.readShort();
		encodedStrings[1].concat(String.valueOf(count));
		for (int i = 0; i < count; i++) {
			ItemObject effect;
			(effect = new ItemObject()).itemId = in.readShort();
			effect.spriteRef = in.readShort();
			effect.mode = in.readByte();
			effect.phase = in.readByte();
			effect.slot = in.readByte();
			effects.addElement(effect);
		}
	}

	public static void updateEffects(byte[] data) throws IOException {
		pendingWrites -= 1;
		effects.removeAllElements();
		parseEffects(data);
		GameUtil.saveRecord(encodedStrings[3], data);
		flushCaches();
	}

	// Runs once every pending download has arrived: saves versions and records, then builds the images.
	private static void flushCaches() {
		if (pendingWrites != 0)
			return;
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			out.writeInt(objectVersion);
			out.writeInt(entryVersion);
			out.writeInt(tileVersion);
			out.writeInt(itemVersion);
			out.writeInt(effectVersion);
			GameUtil.saveRecord(encodedStrings[5],
					byteStream.toByteArray());
			out.close();
		} catch (Exception e) {}
		saveRecords();
		int size = records.size();
		for (int i = 0; i < size; i++) {
			Sprite2 record;
			if ((record = (Sprite2) records.elementAt(i)).frame != -1) {
				byte[] base = findRecord(record.frame).data;
				byte[] merged = new byte[base.length]; // the base keeps its own data
				System.arraycopy(base, 0, merged, 0, base.length);
				System.arraycopy(record.data, 0, merged, 0, record.data.length);
				record.data = merged;
			}
			record.image = GameUtil.imageFromBytes(record.data);
		}
		if (GameCanvas.editMode || GameCanvas.previewMode)
			scaledImages = new Hashtable();
		for (int i = 0; i < records.size(); i++) {
			Sprite2 record;
			(record = (Sprite2) records.elementAt(i)).data = null;
			recordsById.put(new StringBuffer()
					.append(record.x).toString(), record);
		}
		for (int i = 0; i < records.size(); i++) {
			Sprite2 record = (Sprite2) records.elementAt(i);
			if (scaledImages != null)
				buildScaledImage(record);
		}
		records.removeAllElements();
		records = null;
		GameMidlet.player.refreshImage();
		Battle.getInstance().refresh();
	}

	private static void buildScaledImage(Sprite2 record) {
		Image canvas;
		Graphics graphics;
		(graphics = (canvas = Image
				.createImage(record.image.getWidth(), record.image.getHeight()))
				.getGraphics()).setColor(16711935);
		graphics.fillRect(0, 0, canvas.getWidth(),
				canvas.getHeight());
		for (int i = 0; i < tiles.length; i++)
			if (tiles[i] != null && record.x == tiles[i].sheetId)
				graphics.drawRegion(record.image, tiles[i].srcX
						* Scale.factor, tiles[i].srcY * Scale.factor,
						tiles[i].srcW * Scale.factor,
						tiles[i].srcH * Scale.factor,
						Actor.transformMirror, tiles[i].srcX,
						tiles[i].srcY, 0);
		for (int i = 0; i < objects.length; i++)
			if (objects[i] != null && objects[i].id >= 0
					&& objects[i].frameIndex < 2000) {
				AnimatedSprite parent = (AnimatedSprite) getObject(objects[i].id);
				for (int j = 0; j < parent.frameImages.length; j++) {
					Region region = tiles[parent.frameImages[j]];
					if (((ItemSprite) objects[i]).itemId == record.x)
						graphics.drawRegion(
								getRecord((int) record.x).image,
								region.srcX * Scale.factor,
								region.srcY * Scale.factor, region.srcW
										* Scale.factor, region.srcH
										* Scale.factor,
								Actor.transformMirror, region.srcX,
								region.srcY, 0);
				}
			}
		Image result = GameUtil.replaceColor(canvas, -65281);
		Sprite2 scaled;
		(scaled = new Sprite2()).frame = record.frame;
		scaled.x = record.x;
		scaled.image = result;
		scaled.y = record.y;
		scaledImages.put(new StringBuffer().append(scaled.x)
				.toString(), scaled);
	}

	public static void drawTile(Graphics graphics, int recordId,
			int srcX, int srcY, int width, int height,
			int destX, int destY, int transform) {
		if (getRecord(recordId) == null)
			return; // the sheet has not arrived yet
		if (transform != 0 && (GameCanvas.editMode || GameCanvas.previewMode)) {
			graphics.drawRegion(((Sprite2) scaledImages.get(String
					.valueOf(recordId))).image, srcX
					* Scale.factor, srcY * Scale.factor, width
					* Scale.factor, height * Scale.factor, 0, destX,
					destY, 0);
		} else {
			graphics.drawRegion(getRecord(recordId).image, srcX
					* Scale.factor, srcY * Scale.factor, width
					* Scale.factor, height * Scale.factor, transform,
					destX, destY, 0);
		}
	}

	public static DataInputStream openStream(String name) {
		byte[] data;
		if ((data = GameUtil.loadRecord(name)) == null)
			return null;
		return new DataInputStream(new ByteArrayInputStream(data));
	}

	public static void saveGameState() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			out.writeByte(GameMidlet.state);
			out.writeUTF(GameMidlet.data);
			GameUtil.saveRecord(encodedStrings[11],
					byteStream.toByteArray());
			out.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void loadGameState() {
		DataInputStream in;
		if ((in = openStream(encodedStrings[11])) == null)
			return;
		try {
			GameMidlet.state = in.readByte();
			GameMidlet.data = in.readUTF();
			in.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void saveProgress() {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(
				byteStream);
		try {
			out.writeByte(Audio.getInstance().settings[4]);
			out.writeByte(GameMidlet.altStringTables[Audio
					.getInstance().settings[4]].length);
			for (int i = 0; i < GameMidlet.altStringTables[Audio.getInstance().settings[4]].length; i++) {
				out
						.writeByte(GameMidlet.altStringTables[Audio
								.getInstance().settings[4]][i].length);
				out
						.writeUTF(GameMidlet.stringTables[Audio.getInstance().settings[4]][i][0]);
				for (int j = 0; j < GameMidlet.altStringTables[Audio
						.getInstance().settings[4]][i].length; j++) {
					out
							.writeUTF(GameMidlet.stringTables[Audio
									.getInstance().settings[4]][i][j + 1]);
					out
							.writeUTF(GameMidlet.altStringTables[Audio
									.getInstance().settings[4]][i][j]);
					out
							.writeInt(GameMidlet.intTables[Audio.getInstance().settings[4]][i][j]);
				}
			}
			GameUtil.saveRecord(encodedStrings[6],
					byteStream.toByteArray());
			out.close();
			return;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public static void loadProgress() {
		DataInputStream in;
		if ((in = openStream(encodedStrings[6])) == null)
			return;
		try {
			if (in.readByte() != Audio.getInstance().settings[4]) {
				return;
			} else {
				byte tableCount;
				if ((tableCount = in.readByte()) == 0) {
					deleteRecord(encodedStrings[6]);
					return;
				} else {
					GameMidlet.stringTables = new String[2][tableCount][];
					GameMidlet.altStringTables = new String[2][tableCount][];
					GameMidlet.intTables = new int[2][tableCount][];
					for (int i = 0; i < tableCount; i++) {
						byte j = in.readByte();
						GameMidlet.stringTables[Audio.getInstance().settings[4]][i] = new String[j + 1];
						GameMidlet.stringTables[Audio.getInstance().settings[4]][i][0] = in
								.readUTF();
						GameMidlet.altStringTables[Audio.getInstance().settings[4]][i] = new String[j];
						GameMidlet.intTables[Audio.getInstance().settings[4]][i] = new int[j];
						for (int k = 0; k < j; k++) {
							GameMidlet.stringTables[Audio.getInstance().settings[4]][i][k + 1] = in
									.readUTF();
							GameMidlet.altStringTables[Audio.getInstance().settings[4]][i][k] = in
									.readUTF();
							GameMidlet.intTables[Audio.getInstance().settings[4]][i][k] = in
									.readInt();
						}
					}
					in.close();
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			deleteRecord(encodedStrings[6]);
			return;
		}
	}

	private static Sprite2 findRecord(int id) {
		int size = records.size();
		for (int i = 0; i < size; i++) {
			Sprite2 record;
			if ((record = (Sprite2) records.elementAt(i)).x == id)
				return record;
		}
		return null;
	}

	public static Sprite2 getRecord(int id) {
		return (Sprite2) recordsById
				.get(String.valueOf(id));
	}




	// The level-like number of an object (its animated parent's depth), as text.
	public static String getStatusText(Sprite sprite) {
		Sprite s = sprite.id >= 0 ? getObject(sprite.id) : sprite;
		return s instanceof AnimatedSprite ? String.valueOf(((AnimatedSprite) s).depth) : "";
	}

	public static Entity getEntry(int id) {
		int size = entries.size();
		for (int i = 0; i < size; i++)
			if (((Entity) entries.elementAt(i)).x == id)
				return (Entity) entries.elementAt(i);
		return null;
	}

	public static void setPendingList(Vector list) {
		pendingList = list;
	}

	public static boolean isSpecialLevel(int level) {
		return level == 10 || level == 20 || level == 30
				|| level == 40 || level == 50;
	}

	public static AnimatedSprite findObjectByIndex(Vector list, int groupId) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				ItemEntry entry;
				Sprite sprite = getObject((entry = (ItemEntry) list
						.elementAt(i)).id);
				if (entry != null && sprite instanceof AnimatedSprite
						&& ((AnimatedSprite) sprite).groupId == groupId)
					return (AnimatedSprite) sprite;
			}
			return null;
		}
		return null;
	}

	public static ItemEntry findLinkById(Vector list, int objectId) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ItemEntry entry;
			if ((entry = (ItemEntry) list.elementAt(i)).id == objectId)
				return entry;
		}
		return null;
	}

	public static ItemEntry findLinkByObjectId(int groupId, Vector list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			ItemEntry entry;
			if (getObject(
					(entry = (ItemEntry) list.elementAt(i)).id).groupId == groupId)
				return entry;
		}
		return null;
	}

	// Objects from 2000 up are fetched on demand; a placeholder stands in until they arrive.
	public static Sprite getObject(short index) {
		if (index >= 2000) {
			Sprite sprite;
			if ((sprite = (Sprite) extraObjects
					.get(String.valueOf(index))) == null) {
				(sprite = new AnimatedSprite()).frameIndex = -1;
				extraObjects
						.put(String.valueOf(index), sprite);
				PacketWriter.getInstance().sendShortIndex(index);
			}
			return sprite;
		} else {
			return objects[index];
		}
	}

	public static String getObjectName(Sprite sprite) {
		if (sprite.id >= 0)
			return getObject(sprite.id).label;
		else
			return sprite.label;
	}

	public static void drawImageOf(Graphics graphics,
			int id, int x, int y, int anchor) {
		if (getPrimaryEntry((short) id).loadState != -1)
			graphics.drawImage(getPrimaryEntry((short) id).image, x,
					y, anchor);
	}

	public static ImageData getSecondaryEntry(short id) {
		ImageData entry;
		if ((entry = (ImageData) secondaryCache.get(String
				.valueOf(id))) == null) {
			entry = new ImageData();
			secondaryCache.put(String.valueOf(id),
					entry);
			PacketWriter.getInstance().sendShortOffset(id);
		} else if (entry.loadState >= 0)
			entry.loadState = (int) (System
					.currentTimeMillis() / 1000L);
		return entry;
	}

	public static ImageData getPrimaryEntry(short id) {
		ImageData entry;
		if ((entry = (ImageData) primaryCache.get(String
				.valueOf(id))) == null) {
			entry = new ImageData();
			primaryCache.put(String.valueOf(id),
					entry);
			Dispatcher.getInstance().requestPrimaryImage(id);
		} else if (entry.loadState >= 0)
			entry.loadState = (int) (System
					.currentTimeMillis() / 1000L);
		return entry;
	}

	public static void evictStaleEntries() {
		if (primaryCache.size() > 50) {
			Enumeration keys = primaryCache.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				ImageData entry;
				if ((entry = (ImageData) primaryCache.get(key)).loadState != -1
						&& System.currentTimeMillis() / 1000L
								- entry.loadState > GameCanvas.cacheSeconds)
					primaryCache.remove(key);
			}
		}
		if (secondaryCache.size() > 50) {
			Enumeration keys = secondaryCache.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				ImageData entry;
				if ((entry = (ImageData) secondaryCache.get(key)).loadState != -1
						&& System.currentTimeMillis() / 1000L
								- entry.loadState > GameCanvas.cacheSeconds)
					secondaryCache.remove(key);
			}
		}
	}

	public static int getObjectDepth(Sprite sprite) {
		if (sprite.id >= 0)
			return ((AnimatedSprite) getObject(sprite.id)).depth;
		else
			return ((AnimatedSprite) sprite).depth;
	}

	public static Animation findStatus(short duration) {
		for (int i = 0; i < statuses.size(); i++) {
			Animation status;
			if ((status = (Animation) statuses.elementAt(i)).id == duration)
				return status;
		}
		return null;
	}

	public static void deleteRecord(String name) {
		try {
			RecordStore.deleteRecordStore(encodedStrings[8]
					.concat(String.valueOf(name)));
			return;
		} catch (Exception e) {
			return;
		}
	}

	private static char[] toKeyChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ ']');
		return chars;
	}

	private static String xorToString(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 7) {
			case 0:
				key = 109;
				break;
			case 1:
				key = 35;
				break;
			case 2:
				key = 13;
				break;
			case 3:
				key = 122;
				break;
			case 4:
				key = 80;
				break;
			case 5:
				key = 86;
				break;
			default:
				key = 93;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

}
