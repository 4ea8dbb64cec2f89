package unnamed;

import javax.microedition.lcdui.Graphics;

final class BuildingProgressEntry extends MenuItem {

	private final ItemEntry entry;

	private final int index;
	private final int building;

	BuildingProgressEntry(String label, ConditionalTask status, ItemEntry entry, int index, int building) {
		super(label, status);
		this.entry = entry;
		this.index = index;
		this.building = building;
	}

	public final void activate() {
		if (DialogManager.showInfo && this.index == DialogManager.selectedIndex) {
			Sprite obj = GameDataStore.getObject(this.entry.id);
			DialogManager.clearMessages();
			DialogManager.addMessage("" + Strings.progressLabel + (100 - this.entry.percent) + "");

			String prefix = "";
			if (obj.type == 20) {
				prefix = Strings.hungryTag;
			} else if (obj.type == 10) {
				prefix = Strings.happyTag;
			}
			
			DialogManager.addMessage(prefix + GameDataStore.getObjectName(obj));
			if (this.entry.extra != null && !this.entry.extra.equals("")) {
				DialogManager.addMessage(this.entry.extra);
			}

			if (this.building == 0) {
				DialogManager.addMessage(Strings.tags[2] + labels[0] + GameDataStore.getObjectDepth(obj));
			} else if ( obj.id != -2) {
				byte slot;

				if (obj.id >= 0) {
					slot = ((AnimatedSprite) GameDataStore.getObject(obj.id)).depth;
				} else {
					slot = ((AnimatedSprite) obj).depth;
				}


				DialogManager.addMessage(Strings.tags[2] + labels[1] + slot);
			}
		}
	}

	public final void paint(Graphics g, int x, int y) {
		Sprite obj = GameDataStore.getObject(this.entry.id);
		obj.drawAt(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);

		// Progress bar: full-width background, then a bar that shrinks as the percent grows.
		Background.drawBar(x + 3, y + DialogManager.cellSize - 3 * Scale.factor, DialogManager.cellSize - 5, Scale.factor << 1, 0x000001, g);
		Background.drawBar(x + 3, y + DialogManager.cellSize - 3 * Scale.factor, DialogManager.cellSize - 5 - this.entry.percent * (DialogManager.cellSize - 5) / 100, Scale.factor << 1, 0xB5B00D,g);
	}

	private static final String scramble = "";

	private static final String[] labels;

	// Unpacks the labels; each one after the first is prefixed by its length.
	static {
		String[] out = {"", ""};
		int n = 0;
		int len = scramble.length();
		char count = '\u0002';
		int pos = -1;
		while (len > 0) {
			pos++;
			out[n++] = unscramble(xorToChars(scramble.substring(pos, pos + count)));
			if ((pos += count) >= len) {
				break;
			}
			count = scramble.charAt(pos);
		}
		labels = out;
	}

	private static char[] xorToChars(String scramble) {
        char[] buf = scramble.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x6a;
        }
        return buf;
    }

	private static String unscramble(char[] buf) {
        for (int i = 0, len = buf.length; len > i; i++) {
            buf[i] ^= new int[]{0x4a, 0x5e, 0x42, 0x1b, 0x09, 0x64, 0x6a}[i % 7];
        }
        return new String(buf).intern();
    }
}
