package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;

final class BattlePanel extends MenuItem {

	private final Actor player;

	private final MobFollower follower;

	private final Label petLabel;

	BattlePanel(Actor player, MobFollower follower, Label petLabel) {
		super(null, null);
		this.player = player;
		this.follower = follower;
		this.petLabel = petLabel;
	}

	public final void paint(Graphics g, int x, int y) {
		this.player.draw(g, DialogManager.screenWidth / 2, 37 * Scale.factor, true);
		if (this.follower != null) {
			MobFollower pet = this.follower;
			AnimatedSprite mob;
			int healthWidth = this.player.hpPercent * 20 / 100;

			if ((mob = (AnimatedSprite) GameDataStore.getObject(pet.player.typeId)).frameIndex != -1) {
				final int petX = DialogManager.screenWidth / 2 + 15 * Scale.factor;
				int petY = 37 * Scale.factor;
				int direction = pet.pose;
				// The bar and the sprite follow the frame's vertical offset.
				int barY = petY + mob.offsetY[MobFollower.stepPattern[direction][pet.stepIndex]];

				// Draw health.
				Background.drawBar(petX - 10, barY - 10, 20, 3, 0xADAC40, g);
				g.setColor(0xA8F218);
				g.drawRect(petX - 10, barY - 10, 20, 3);
				Background.drawBar(petX - 9, barY - 9, healthWidth, 2, 0xFDFA00, g);

				// Draw sprite.
				if (mob.frameIndex >= 2000) {
					ImageData info;
					if ((info = GameDataStore.getSecondaryEntry(mob.frameImages[MobFollower.stepPattern[direction][pet.stepIndex]])).loadState != -1) {
						// Draw shadow.
						g.drawImage(MobFollower.frames[pet.alerted ? 0 : 1], petX, petY - 1, Graphics.HCENTER | Graphics.VCENTER);
						g.drawRegion(
							info.image,
							0,
							0,
							info.width,
							info.height,
							pet.transform,
							petX + mob.offsetX[MobFollower.stepPattern[direction][pet.stepIndex]] * GameObject.tileSize - (pet.transform == Actor.transformMirror ? (((mob.offsetX[MobFollower.stepPattern[direction][pet.stepIndex]] * Scale.factor) << 1) + info.width * Scale.factor) : 0),
							barY + pet.bobOffset,
							0
						);
					}
				} else {
					Region tile = GameDataStore.tiles[mob.frameImages[MobFollower.stepPattern[direction][pet.stepIndex]]];
					// Draw shadow.
					g.drawImage(MobFollower.frames[pet.alerted ? 0 : 1], petX, petY - 1, Graphics.HCENTER | Graphics.VCENTER);
					g.drawRegion(
						GameDataStore.getRecord(tile.sheetId).image,
						tile.x * GameObject.tileSize,
						tile.y * GameObject.tileSize,
						tile.width * GameObject.tileSize,
						tile.height * GameObject.tileSize,
						pet.transform,
						petX + mob.offsetX[MobFollower.stepPattern[direction][pet.stepIndex]] * GameObject.tileSize - (pet.transform == Actor.transformMirror ? (((mob.offsetX[MobFollower.stepPattern[direction][pet.stepIndex]] * Scale.factor) << 1) + tile.width * Scale.factor) : 0),
						barY + pet.bobOffset,
						0
					);
				}
			}
		}

		int rowY = 40 * Scale.factor;
		int rowStep = 15 * Scale.factor;

		GameCanvas.font.drawText(g, "" + Strings.title + this.player.name + "", 0, rowY, 0);

		if (this.player.id == GameMidlet.player.id) {
			if (GameMidlet.playerStats.gold > 0 || GameMidlet.playerStats.food > 0) {
				GameCanvas.font.drawText(g, "" + Strings.tags[0] + GameMidlet.playerStats.gold + labels[0] + GameMidlet.playerStats.food + "", 0, rowY += rowStep, 0);
			}
		} else if (this.player.attack > 0 || this.player.bonusAttack > 0) {
			GameCanvas.font.drawText(g, "" + Strings.tags[0] + this.player.attack + labels[1] + (this.player.bonusAttack > 0 ? "" + this.player.bonusAttack + "" : "") + "", 0, rowY += rowStep, 0);
		}

		if (this.player.defense > 0 || this.player.bonusDefense > 0) {
			GameCanvas.font.drawText(g, "" + Strings.tags[1] + this.player.defense + labels[1] + (this.player.bonusDefense > 0 ? "" + this.player.bonusDefense + "" : "") + "", 0, rowY += rowStep, 0);
		}

		// Long text scrolls sideways.
		int scrollX = 0;
		if (this.petLabel.duration > 125 * Scale.factor) {
			this.petLabel.advance(100 * Scale.factor);
			if (this.petLabel.position >= 0) {
				scrollX = this.petLabel.position;
			}
		}
		int textY;
		GameCanvas.font.drawText(g, this.petLabel.text, 0 - scrollX, textY = rowY + rowStep, 0);

		if (Battle.showsMoney) {
			GameCanvas.font.drawText(g, "" + Strings.detailLabel + this.player.stats[3] + Strings.currencyText() + "", 0, textY + rowStep, 0);
		}
	}

	private static final String scramble = "";
	private static final String[] labels;

	// Unpacks the labels; each one after the first is prefixed by its length.
	static {
		String[] out = {"", ""};
		int n = 0;
		int len = scramble.length();
		char count = '\u0003';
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
            buf[0] ^= 0x63;
        }
        return buf;
    }

	private static String unscramble(char[] buf) {
        for (int i = 0, len = buf.length; len > i; i++) {
            buf[i] ^= new int[]{0x4a, 0x57, 0x0e, 0x33, 0x4a, 0x2c, 0x63}[i % 7];
        }
        return new String(buf).intern();
    }	
}
