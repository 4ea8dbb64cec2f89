package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatusPanel extends MenuItem {
  private final Actor profile;
  private final byte level;
  private final byte rank;
  private final int score;
  private final short iconId;

  StatusPanel(Actor profile, byte level, byte rank, int score, short iconId) {
    super(null, 0);
    this.profile = profile;
    this.level = level;
    this.rank = rank;
    this.score = score;
    this.iconId = iconId;
  }

  public final void draw(Graphics graphics, int x, int y) {
    GameCanvas.drawFrame(graphics);
    int startY = Background.top + 2 * Scale.margin + 10 * Scale.factor
        + 3 * 10 * (Scale.factor - 1) + DialogManager.topGap;
    byte step = Scale.lineGap;

    profile.draw(graphics, GameCanvas.screenWidth / 2, startY, false);
    startY += step;

    GameCanvas.font.drawText(graphics,
        Strings.NAME_PREFIX + profile.name,
        GameCanvas.screenWidth / 2, startY, 2);
    startY += step;

    GameCanvas.font.drawText(graphics,
        Strings.LEVEL_LABELS[3] + level + labels[2] + rank + labels[0],
        GameCanvas.screenWidth / 2, startY, 2);
    startY += step;

    GameCanvas.font.drawText(graphics,
        Strings.SCORE_LABEL + score,
        GameCanvas.screenWidth / 2, startY, 2);
    startY += step;

    GameCanvas.font.drawText(graphics,
        Strings.RANK_LABEL + labels[1],
        GameCanvas.screenWidth / 2, startY, 2);
    startY += 2 * step;

    if (iconId != -1) {
      ((EmptySprite) GameDataStore.getObject(iconId)).draw(graphics,
          GameCanvas.screenWidth / 2, startY, 3);
    }
  }

  private static final String[] labels;

  // Decodes the label table.
  static {
    String[] decoded = {"", "", ""};
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u0002';
    int pos = -1;
    while (length > 0) {
      pos++;
      decoded[count++] = toText(toChars(data.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length) {
        break;
      }
      chunk = data.charAt(pos);
    }
    labels = decoded;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] = (char) (27 ^ chars[0]);
    return chars;
  }

  private static String toText(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i)
      chars[i] = (char) (chars[i] ^ ((i % 7 == 0)
          ? 'v'
          : (i % 7 == 1)
              ? 'h'
              : (i % 7 == 2)
                  ? '('
                  : (i % 7 == 3)
                      ? 'u'
                      : (i % 7 == 4) ? '@' : (i % 7 == 5) ? '\u001d' : '\u001b'));
    return new String(chars).intern();
  }
}
