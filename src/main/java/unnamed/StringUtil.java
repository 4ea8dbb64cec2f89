package unnamed;

public final class StringUtil {
	private static int playerSlot = 0;
	private static final String[] strings;

	// Decodes the packed string table; each chunk is prefixed by its length.
	static {
		String[] decoded = new String[4];
		for (int i = 0; i < decoded.length; i++) decoded[i] = "";
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0003';
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = pos < packedLength ? packed.substring(pos, pos + chunkLength) : "";
			int phase = -1;
			while (true) {
				String text = xorToString(toChars(chunk));
				switch (phase) {
				case 0:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						break;
					}
					strings = decoded;
					break outer;
				default:
					decoded[count++] = text;
					if ((pos += chunkLength) < packedLength) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					packedLength = "".length();
					chunkLength = '\u0002';
					pos = -1;
					break;
				}
				pos++;
				chunk = pos < packedLength ? packed.substring(pos, pos + chunkLength) : "";
				phase = 0;
			}
		}
	}

	public static void sendCommand(int slot, int param, int value) {
		if (ActorRegistry.mode == 23) {
			if (slot != playerSlot) {
				findPlayerSlot();
			}

			EventBus.getInstance().post(playerSlot, param, value);
		} else {
			EventBus.getInstance().post(slot, param, value);
		}
	}

	private static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void sendText(String text) {
		if (text.startsWith("") && isInteger(text.substring(1, text.length()))) {
			EventBus.getInstance().travel(Integer.parseInt(text.substring(1, text.length())), -1);
		} else if (text.startsWith("") && isInteger(text.substring(1, text.length()))) {
			EventBus.getInstance().travel(ActorRegistry.mode, Integer.parseInt(text.substring(1, text.length())));
		} else {
			EventBus.getInstance().sendChat(text);
		}
	}

	public static void findPlayerSlot() {
		for(int i = 0; i < ActorRegistry.actors.size(); ++i) {
			GameObject object = (GameObject)ActorRegistry.actors.elementAt(i);
			if (object.layer == 0) {
				Actor actor = (Actor)object;
				if (strings[3].equals(actor.name)) {
					playerSlot = actor.slot;
					return;
				}
			}
		}
	}

	public static String formatNumber(int number) {
		String result = "";
		int groups = number / 1000 + 1;

		for(int i = 0; i < groups; ++i) {
			if (number < 1000) {
				result = number + result;
				break;
			}

			int group = number % 1000;
			if (group == 0) {
				result = strings[1] + result;
			} else if (group < 10) {
				result = strings[0] + group + result;
			} else if (group < 100) {
				result = strings[2] + group + result;
			} else {
				result = group + result;
			}

			number /= 1000;
		}

		return result;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}

	}

	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ (short)100);
		}

		return chars;
	}

	private static String xorToString(char[] chars) {
		int length = chars.length;

		for(int i = 0; i < length; ++i) {
			short key = 0;
			switch(i % 7) {
			case 0:
				key = (short)47;
				break;
			case 1:
				key = (short)62;
				break;
			case 2:
				key = (short)43;
				break;
			case 3:
				key = (short)117;
				break;
			case 4:
				key = (short)114;
				break;
			case 5:
				key = (short)34;
				break;
			case 6:
				key = (short)100;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
