/*
 * Draws a comparison screen: a centred title, the player actor at a quarter of the screen width
 * and the pet actor at three quarters, an image between them with optional bonus text and a bar,
 * and a footer below. Vertical placement runs through one rowY value that only grows as each
 * element is laid out. Activating the entry asks the pet actor to refresh its image. Every x
 * position is shifted 7 pixels left of the quarter or half-width marks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class DualBarPanel extends MenuItem {

	private final String title;

	private final Actor player;
	private final Actor pet;

	private final short imageId;
	private final byte bonus;
	private final byte bonusPercent;

	private final String footer;

	DualBarPanel(String label, String title, Actor player, Actor pet, short imageId, byte bonus, byte bonusPercent, String footer) {
		super(label, null);
		this.title = title;
		this.player = player;
		this.pet = pet;
		this.imageId = imageId;
		this.bonus = bonus;
		this.bonusPercent = bonusPercent;
		this.footer = footer;
	}

	public final void activate() {
		this.pet.refreshImage();
	}

	public final void paint(Graphics g, int x, int y) {
		int rowY = 15 * Scale.factor;
		GameCanvas.font.drawText(g, this.title, DialogManager.screenWidth / 2 - 7, rowY, 2);
		// Moves rowY down by the player's height, one text line and 15 scaled pixels, so both
		// actors are drawn below the title at the same row.
		rowY += (this.player.height + GameCanvas.font.lineHeight() + 15 * Scale.factor);

		this.player.draw(g, DialogManager.screenWidth / 4 - 7, rowY, true);
		this.pet.draw(g, DialogManager.screenWidth / 4 * 3 - 7, rowY, true);

		final ImageData info;
		// The centre image, the bonus text and the bonus bar are all skipped while the primary
		// entry's loadState is -1.
		if ((info = GameDataStore.getPrimaryEntry(this.imageId)).loadState != -1) {
			g.drawImage(info.image, DialogManager.screenWidth / 2 - 7, rowY - this.player.height / 2, Graphics.HCENTER | Graphics.VCENTER);

			// With bonus 3 and bonusPercent 20, the text reads labelPrefix, then "3+20%". rowY
			// then drops one line so that Battle.drawLabel draws the bar for 20 beneath it.
			if (this.bonus > 0) {
				GameCanvas.font.drawText(g, DualBarPanel.labelPrefix + this.bonus + "+" + this.bonusPercent + "%", DialogManager.screenWidth / 2 - 7, rowY, 2);
				rowY += (GameCanvas.font.lineHeight());
				Battle.drawLabel(g, "", DialogManager.screenWidth / 2 - 8, rowY, this.bonusPercent);
			}
		}
		// The footer sits two line heights below the last row and is raised 5 pixels.
		rowY += (GameCanvas.font.lineHeight() << 1);
		GameCanvas.font.drawText(g, this.footer, DialogManager.screenWidth / 2 - 7, rowY - 5, 2);
	}

	private static final String scramble = "";

	/**
	 * Built once at class load by passing scramble through xorToChars and then unscramble. A
	 * one-character input is XORed once more before the repeating seven-value mask is applied.
	 */
	private static final String labelPrefix = unscramble(xorToChars(scramble));

	private static char[] xorToChars(String scramble) {
        char[] buf = scramble.toCharArray();
        if (buf.length == 1) {
            buf[0] ^= 0x6b;
        }
        return buf;
    }

	private static String unscramble(char[] buf) {
        for (int i = 0, len = buf.length; len > i; i++) {
            buf[i] ^= new int[]{0x0f, 0x18, 0x60, 0x3c, 0x47, 0x68, 0x6b}[i % 7];
        }
        return new String(buf).intern();
    }		
}
