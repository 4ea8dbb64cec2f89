package unnamed;

import javax.microedition.lcdui.Graphics;

final class DualBarPanel extends MenuItem {

	private final String title;

	private final Actor leftBar;
	private final Actor rightBar;

	private final short amount;
	private final byte bonus;
	private final byte bonusBrush;

	private final String footer;

	DualBarPanel(String label, String title, Actor leftBar, Actor rightBar, short amount, byte bonus, byte bonusBrush, String footer) {
		super(label, null);
		this.title = title;
		this.leftBar = leftBar;
		this.rightBar = rightBar;
		this.amount = amount;
		this.bonus = bonus;
		this.bonusBrush = bonusBrush;
		this.footer = footer;
	}

	public final void activate() {
		this.rightBar.refreshImage();
	}

	public final void paint(Graphics g, int x, int y) {
		int size = 15 * Scale.factor;
		GameCanvas.titleFont.drawText(g, this.title, DialogManager.screenWidth / 2 - 7, size, 2);
		size += (this.leftBar.height + GameCanvas.titleFont.lineHeight() + 15 * Scale.factor);

		this.leftBar.draw(g, DialogManager.screenWidth / 4 - 7, size, true);
		this.rightBar.draw(g, DialogManager.screenWidth / 4 * 3 - 7, size, true);

		final ImageData info;
		if ((info = GameDataStore.getPrimaryEntry(this.amount)).loadState != -1) {
			g.drawImage(info.image, DialogManager.screenWidth / 2 - 7, size - this.leftBar.height / 2, Graphics.HCENTER | Graphics.VCENTER);

			if (this.bonus > 0) {
				GameCanvas.bodyFont.drawText(g, DualBarPanel.labelPrefix + this.bonus + "+" + this.bonusBrush + "%", DialogManager.screenWidth / 2 - 7, size, 2);
				size += (GameCanvas.bodyFont.lineHeight());
				Battle.drawLabel(g, "", DialogManager.screenWidth / 2 - 8, size, this.bonusBrush);
			}
		}
		size += (GameCanvas.bodyFont.lineHeight() << 1);
		GameCanvas.titleFont.drawText(g, this.footer, DialogManager.screenWidth / 2 - 7, size - 5, 2);
	}

	private static final String scramble = "";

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
