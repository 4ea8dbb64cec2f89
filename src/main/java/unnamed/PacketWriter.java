package unnamed;

import a.GameMidlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.rms.RecordStore;

public final class PacketWriter extends BaseHandler {

	// singleton
	private static PacketWriter instance;

	private Random random = new Random();

	public static PacketWriter getInstance() {
		if (instance == null) {
			instance = new PacketWriter();
		}
		return instance;
	}

	public final void sendByteString(byte sub, String text) {
		if (text == null) {
			text = "";
		}
		startPacket((byte) -55);
		try {
			packet.dataOut.writeByte(sub);
			packet.dataOut.writeUTF(text);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		sendPacket();
	}

	public final void sendDeviceInfo() {
		startPacket((byte) -1);
		putByte(GameMidlet.pageSize);
		sendPacket();
		startPacket((byte) -17);
		try {
			packet.dataOut.writeByte(GameMidlet.state);
			Runtime runtime = Runtime.getRuntime();
			packet.dataOut.writeInt((int) (runtime.totalMemory() / 1024L));
			String s = System.getProperty(strings[4]);
			if (s == null) {
				s = strings[1];
			}
			packet.dataOut.writeUTF(s);
			packet.dataOut.writeInt(queryRecordStoreSize());
			packet.dataOut.writeInt(GameCanvas.screenWidth);
			packet.dataOut.writeInt(GameCanvas.screenHeight);
			packet.dataOut.writeBoolean(GameCanvas.touchSupported);
			packet.dataOut.writeByte(Scale.factor - 1);
			packet.dataOut.writeUTF(strings[2]);
			packet.dataOut.writeUTF(DialogManager.title);
			packet.dataOut.writeUTF(Game.label);
			packet.dataOut.writeUTF(Battle.name);
		} catch (IOException _ex) {
		}
		sendPacket();
		startPacket((byte) -79);
		try {
			packet.dataOut.writeUTF(GameMidlet.data);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	private static int queryRecordStoreSize() {
		long maxStorageSize = 0L;
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(PacketWriter.strings[3], true);
			maxStorageSize = rs.getSizeAvailable() + rs.getSize();
		} catch (Exception e) {
		} finally {
			try {
				if (rs != null) {
					rs.closeRecordStore();
				}
				RecordStore.deleteRecordStore(PacketWriter.strings[0]);
			} catch (Exception _ex) {
			}
		}
		if (maxStorageSize > 0L) {
			maxStorageSize /= 1024L;
		}
		return (int) maxStorageSize;
	}

	public final void sendInt(int i) {
		startPacket((byte) 34);
		putInt(i);
		sendPacket();
	}

	public final void sendThreeStrings(String s1, String s2, String s3) {
		startPacket((byte) -2);
		try {
			packet.dataOut.writeUTF(s1);
			packet.dataOut.writeUTF(s2);
			packet.dataOut.writeUTF(s3);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendIndex(int i) {
		startPacket((byte) 61);
		putByte(i);
		sendPacket();
	}

	public final void sendIntAndString(int i, String s) {
		startPacket((byte) -6);
		try {
			packet.dataOut.writeInt(i);
			packet.dataOut.writeUTF(s);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendShortList() {
		startPacket((byte) -35);
		try {
			packet.dataOut.writeByte(GameMidlet.player.category);
			int i = GameMidlet.player.items.size();
			packet.dataOut.writeByte(i);
			for (int j = 0; j < i; j++) {
				ItemEntry entry = (ItemEntry) GameMidlet.player.items.elementAt(j);
				packet.dataOut.writeShort(entry.id);
			}
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendShortAndByte(int i, int j) {
		startPacket((byte) -36);
		try {
			packet.dataOut.writeShort(i);
			packet.dataOut.writeByte(j);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendValueF(int i) {
		startPacket((byte) -47);
		putInt(i);
		sendPacket();
	}

	public final void sendShortByte(short itemId, byte action) {
		startPacket((byte) -48);
		try {
			packet.dataOut.writeShort(itemId);
			packet.dataOut.writeByte(action);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendCount(int i) {
		startPacket((byte) -1);
		putByte(i);
		sendPacket();
	}

	public final void sendByteValue(byte soundId) {
		startPacket((byte) -51);
		putByte(soundId);
		sendPacket();
	}

	public final void sendLevel(int i) {
		startPacket((byte) -49);
		putByte(i);
		sendPacket();
	}

	public final void sendRef(int i) {
		startPacket((byte) -52);
		putInt(i);
		sendPacket();
	}

	public final void sendAmount(int i) {
		startPacket((byte) -53);
		putByte(i);
		sendPacket();
	}

	public final void sendIntByteInt(int id, byte kind, int choice) {
		startPacket((byte) -59);
		try {
			packet.dataOut.writeInt(id);
			packet.dataOut.writeByte(kind);
			packet.dataOut.writeByte(choice);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendIntByteString(int i, byte b, String s) {
		startPacket((byte) -60);
		try {
			packet.dataOut.writeInt(i);
			packet.dataOut.writeByte(b);
			packet.dataOut.writeUTF(s);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendSlot(int i) {
		startPacket((byte) -61);
		putInt(i);
		sendPacket();
	}

	public final void sendStringTriple(String s1, String s2, String s3) {
		startPacket((byte) -56);
		try {
			packet.dataOut.writeUTF(s1);
			packet.dataOut.writeUTF(s2);
			packet.dataOut.writeUTF(s3);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendTwoStrings(String s1, String s2) {
		startPacket((byte) -62);
		try {
			packet.dataOut.writeUTF(s1);
			packet.dataOut.writeUTF(s2);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendShortPair(short betId, int angle) {
		startPacket((byte) -64);
		try {
			packet.dataOut.writeShort(betId);
			packet.dataOut.writeShort(angle);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendIntString(int i, String s) {
		startPacket((byte) -72);
		try {
			packet.dataOut.writeInt(i);
			packet.dataOut.writeUTF(s);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendIntBytePair(int menuId, byte flags, int selectedIndex, byte value) {
		startPacket((byte) -81);
		try {
			packet.dataOut.writeInt(menuId);
			packet.dataOut.writeByte(flags);
			packet.dataOut.writeShort(selectedIndex);
			packet.dataOut.writeByte(value);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendIntPair(int i, int j) {
		startPacket((byte) -83);
		try {
			packet.dataOut.writeShort(i);
			packet.dataOut.writeInt(j);
		} catch (IOException _ex) {
		}
		sendPacket();
	}

	public final void sendByteCode(byte code) {
		startPacket((byte) -58);
		putByte(code);
		sendPacket();
	}

	public final void sendStringByte(String s, byte value) {
		startPacket((byte) -88);
		try {
			packet.dataOut.writeByte(value);
			packet.dataOut.writeUTF(s);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendTarget(int i) {
		startPacket((byte) -90);
		putByte(i);
		sendPacket();
	}

	public final void sendIntIntShort(int i, int amount, short itemId) {
		startPacket((byte) -89);
		try {
			packet.dataOut.writeByte(i);
			packet.dataOut.writeShort(amount);
			packet.dataOut.writeShort(itemId);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendOptionalByte(byte value) {
		startPacket((byte) -92);
		if (value != -1) {
			putByte(value);
		}
		sendPacket();
	}

	public final void sendByteIndex(byte index) {
		startPacket((byte) -94);
		putByte(index);
		sendPacket();
	}

	public final void sendShortCode(short code) {
		startPacket((byte) -95);
		try {
			packet.dataOut.writeByte(Battle.opcode);
			packet.dataOut.writeByte(0);
			packet.dataOut.writeShort(code);
		} catch (Exception _ex) {
		}
		sendPacket();
	}

	public final void sendShortIndex(short objectId) {
		startPacket((byte) -97);
		putShort(objectId);
		sendPacket();
	}

	public final void sendShortOffset(short imageId) {
		startPacket((byte) -98);
		putShort(imageId);
		sendPacket();
	}

	public final void sendMapId(int mapId) {
		GameCanvas.resetState();
		startPacket((byte) -99);
		putByte(mapId);
		sendPacket();
	}

	public final void sendIntPairWithInit(int playerIndex, int cryptoKey) {
		GameCanvas.resetState();
		startPacket((byte) 5);
		putByte(playerIndex);
		putInt(cryptoKey);
		sendPacket();
	}

	public final void sendNumber(int number) {
		startPacket((byte) 2);
		putByte(number);
		sendPacket();
	}

	public final void sendOrder(int order) {
		startPacket((byte) -102);
		putInt(order);
		sendPacket();
	}

	public final void sendPosition(int position) {
		startPacket((byte) -106);
		putByte(position);
		sendPacket();
	}

	public final void sendByteShort(byte byteValue, short shortValue) {
		startPacket((byte) -107);
		try {
			packet.dataOut.writeByte(byteValue);
			packet.dataOut.writeShort(shortValue);
			sendPacket();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void sendStringsAndReset(String value1, String value2, String value3) {
		startPacket((byte) -25);
		try {
			writeString(value1);
			writeString(value2);
			writeString(value3);
			putByte(0);
			sendPacket();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// ==================== XOR Encoding/Decoding ====================
	private static char[] toDecodeChars(String s) {
		char c[] = s.toCharArray();
		if (c.length == 1) {
			char ch = c[0];
			c[0] = (char) (ch ^ 0x2d);
			return c;
		}
		return c;
	}

	private static String decodeString(char c[]) {
		int i = c.length;

		for (int l = 0; l < i; l++) {
			char c1 = c[l];
			char key;
			switch (l % 7) {
				case 0:
					key = '\031';
					break;

				case 1:
					key = '_';
					break;

				case 2:
					key = '&';
					break;

				case 3:
					key = 'g';
					break;

				case 4:
					key = 'K';
					break;

				case 5:
					key = 'u';
					break;

				default:
					key = '-';
					break;
			}
			c[l] = (char) (c1 ^ key);
		}

		return (new String(c)).intern();
	}

	// ==================== Static String Initialization ====================
	private static final String[] strings;

	static {
		// each chunk's length is stored in the character that precedes the next chunk
		String[] decoded = new String[5];
		int count = 0;
		String s = "";
		int length = "".length();
		char chunkLength = '\u0007';
		int pos = -1;
		if (length == 0) {
			// the packed table is blank: every entry stays ""
			for (int i = 0; i < decoded.length; i++) {
				decoded[i] = "";
			}
			strings = decoded;
		} else
		outer: while (true) {
			pos++;
			String chunk = s.substring(pos, pos + chunkLength);
			int pass = -1;
			while (true) {
				String value = decodeString(toDecodeChars(chunk));
				switch (pass) {
					case 0:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = s.charAt(pos);
							break;
						}
						strings = decoded;
						break outer;

					default:
						decoded[count++] = value;
						if ((pos += chunkLength) < length) {
							chunkLength = s.charAt(pos);
							continue outer;
						}
						s = "";
						length = "".length();
						chunkLength = '\u0007';
						pos = -1;
						break;
				}
				pos++;
				chunk = s.substring(pos, pos + chunkLength);
				pass = 0;
			}
		}
	}
}
