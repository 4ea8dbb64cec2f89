/*
 * List cell for a result between two objects. The player's team decides which object stands for
 * it: team 1 uses the source id and every other team uses the target id, in both paint and
 * activate. When info is shown and this cell is selected, activate clears the panel, selects that
 * object in Battle and then lists the message, the optional caption and the outcome amount.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class ResultMessageEntry extends MenuItem {

	private int listIndex = 0;
	private String message;
	private String caption;

	private short source;
	private short target;

	private int outcome;

	public ResultMessageEntry(String label, ResourceLoadTask command, int listIndex, String message, short sourceId, String caption, int outcome, short target) {
		super(label, command);
		this.listIndex = listIndex;
		this.message = message;
		this.source = sourceId;
		this.caption = caption;
		this.outcome = outcome;
		this.target = target;
	}

	public final void activate() {
		if (DialogManager.showInfo && this.listIndex == DialogManager.selectedIndex) {
			Sprite sprite;
			DialogManager.clearMessages();

			if (GameMidlet.player.team == 1) {
				sprite = GameDataStore.getObject(this.source);
			} else {
				sprite = GameDataStore.getObject(this.target);
			}

			// Selection happens only for an object whose id is not -1. The text lines below are
			// added either way.
			if (sprite.id != -1) {
				if (GameMidlet.player.team == 1) {
					Battle.clearSelection();
					Battle.selectTarget(sprite);
				} else {
					Battle.clearSelection();
					Battle.selectTarget(sprite);
				}
			}

			DialogManager.addMessage(this.message);
			if (this.caption != null) {
				DialogManager.addMessage(this.caption);
			}

			// A negative outcome adds no amount line, while 0 still shows one. For example, 1500
			// is formatted through formatNumber between the prefix and the suffix.
			if (this.outcome >= 0) {
				DialogManager.addMessage("" + Strings.prefix + GameCanvas.formatNumber(this.outcome) + ResultMessageEntry.suffix);
			}
		}
	}

	public final void paint(Graphics g, int x, int y) {
		Sprite sprite;
		if (GameMidlet.player.team == 1) {
			sprite = GameDataStore.getObject(this.source);
		} else {
			sprite = GameDataStore.getObject(this.target);
		}

		sprite.draw(g, x + DialogManager.cellSize / 2, y + DialogManager.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	private static final String scramble = "";
	/**
	 * Built once at class load by XOR-unmasking scramble.
	 */
	private static final String suffix = unscramble(xorToChars(scramble));

	private static char[] xorToChars(String scramble) {
        char[] buf = scramble.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x64;
        }
        return buf;
    }

	private static String unscramble(char[] buf) {
        for (int i = 0, len = buf.length; len > i; i++) {
            buf[i] ^= new int[]{0x6f, 0x5a, 0x21, 0x4e, 0x05, 0x39, 0x64}[i % 7];
        }
        return new String(buf).intern();
    }
}
