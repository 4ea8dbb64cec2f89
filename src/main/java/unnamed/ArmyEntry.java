package unnamed;

import javax.microedition.lcdui.Graphics;

final class ArmyEntry extends MenuItem {

	private final int armyIndex;

	ArmyEntry(String label, int paletteIndex, int armyIndex) {
		super(label, 7, paletteIndex);
		this.armyIndex = armyIndex;
	}

	public final void activate() {
		if (this.armyIndex == DialogManager.selectedIndex && DialogManager.showInfo) {
			DialogManager.clearMessages();
			DialogManager.addMessage("" + GameData.crops[this.armyIndex].name + "" + GameData.crops[this.armyIndex].growHours + Strings.closeParen + "");
			DialogManager.addMessage("" + Strings.prefix + GameCanvas.formatCoords(GameData.crops[this.armyIndex].prices[0], GameData.crops[this.armyIndex].prices[1], false));

			DialogManager.addMessage(Strings.tags[2] + labels[0] + GameData.crops[this.armyIndex].ripeLifeHours);

			if (GameData.crops[this.armyIndex].producesGoods) {
				SpriteFrame owner = FarmScreen.findRecord(GameData.crops[this.armyIndex].goodsId);
				DialogManager.addMessage(Strings.sourceLabel + labels[1] + owner.label);
			}

			DialogManager.addMessage(Strings.locationLabel + labels[1] + GameCanvas.formatNumber(GameData.crops[this.armyIndex].sellValue));
			DialogManager.addMessage(Battle.buildSummary());
		}
	}

	public final void paint(Graphics g, int x, int y) {
		GameData.crops[this.armyIndex].draw(g, 7, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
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
            buf[0] ^= 0x7b;
        }
        return buf;
    }

	private static String unscramble(char[] buf) {
        for (int i = 0, len = buf.length; len > i; i++) {
            buf[i] ^= new int[]{0x6f, 0x64, 0x47, 0x6c, 0x31, 0x24, 0x7b}[i % 7];
        }
        return new String(buf).intern();
    }	
}
