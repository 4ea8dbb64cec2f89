package unnamed;

import a.GameMidlet;

import java.util.Random;

public final class ConnectionWatcher implements Action, Runnable {
  private int targetMap;
  private int targetZone;
  private int battleX;
  private int battleY;
  private byte kind;
  private short code;
  private boolean autoRetry = false;

  public static boolean pending;
  public static boolean running;
  private static long timeoutMillis;
  public static long startTime;

  private static ConnectionWatcher instance;

  public static ConnectionWatcher getInstance() {
    if (instance == null) {
      instance = new ConnectionWatcher();
    }
    return instance;
  }

  public final void execute() {
    new Thread(this).start();
  }

  public ConnectionWatcher() {
  }

  public ConnectionWatcher(int targetMap, int targetZone, int battleX, int battleY,
      byte kind, short code, boolean autoRetry) {
    this.targetMap = targetMap;
    this.targetZone = targetZone;
    this.battleX = battleX;
    this.battleY = battleY;
    this.kind = kind;
    this.code = code;
    this.autoRetry = autoRetry;
  }

  private static final String[] strings;

  // Decodes the string table, then sets the idle timeout.
  static {
    String[] decoded = new String[9];
    for (int i = 0; i < decoded.length; i++) decoded[i] = "";
    int count = 0;
    String data = "";
    int length = "".length();
    char chunk = '8';
    int pos = -1;
    outer: while (true) {
      pos++;
      String part = data.substring(pos, Math.min(pos + chunk, length));
      int segment = -1;
      while (true) {
        String text = toText(toChars(part));
        switch (segment) {
          case 0:
            decoded[count++] = text;
            if ((pos += chunk) < length) {
              chunk = data.charAt(pos);
              break;
            }
            strings = decoded;
            timeoutMillis = 60000L;
            startTime = System.currentTimeMillis();
            break outer;
          default:
            decoded[count++] = text;
            if ((pos += chunk) < length) {
              chunk = data.charAt(pos);
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\f';
            pos = -1;
            break;
        }
        pos++;
        part = data.substring(pos, Math.min(pos + chunk, length));
        segment = 0;
      }
    }
  }

  public static String statusText(int mode, boolean targetMode) {
    return mode != -1
        ? (targetMode
            ? StringList.decodeUtf8(StringList.decodeBase64(
                StringList.decodeBase64Text(strings[3])))
            : StringList.decodeUtf8(StringList.decodeBase64(
                StringList.decodeBase64Text(strings[7]))))
        : (targetMode
            ? StringList.decodeUtf8(StringList.decodeBase64(
                StringList.decodeBase64Text(strings[4])))
            : StringList.decodeUtf8(StringList.decodeBase64(
                StringList.decodeBase64Text(strings[2]))));
  }

  public static StringList splitPipes(String text) {
    StringList out = new StringList();
    StringBuffer buffer = new StringBuffer();
    char ch;
    for (int i = 0; i < text.length(); i++) {
      if ((ch = text.charAt(i)) == '|') {
        if (buffer.length() > 0) {
          out.add(new Token(buffer.toString()));
        }
        buffer.setLength(0);
      } else {
        buffer.append(ch);
      }
    }
    if (buffer.length() > 0) {
      out.add(new Token(buffer.toString()));
    }
    return out;
  }

  public static void showMessage(String message) {
    GameCanvas.messageBox.show(
        message,
        new MenuItem(Strings.MESSAGE_TITLE, -1),
        null);
  }

  public final void run() {
    BaseScreen.level = this.targetMap;
    pending = false;
    running = true;
    GameObject world = GameMidlet.player;
    int countdown = 3;

    do {
      GameCanvas.showStatus(new StringBuffer()
          .append(StringList.decodeUtf8(StringList.decodeBase64(
              StringList.decodeBase64Text(strings[5]))))
          .append(countdown)
          .append(StringList.decodeUtf8(StringList.decodeBase64(
              StringList.decodeBase64Text(strings[6]))))
          .toString());

      --countdown;
      StringUtil.sleep(1000L);
    } while (countdown > 0 && this.autoRetry);

    StringUtil.sleep(1000L);
    long waitStart = System.currentTimeMillis();
    Connection2 connection;
    while (Battle.mapId != 23) {
      connection = Connection2.getInstance();
      if (!connection.running) {
        return;
      }

      if (System.currentTimeMillis() - waitStart > 30000L) {
        PacketHandler.getInstance().resetGame();
        return;
      }

      if (ActorRegistry.mapId == -1) {
        GameFlow.startGame();
      }
      GameFlow.sendMove(23, -1);
      StringUtil.sleep(4000L);
    }

    byte step = Battle.zoneId;
    do {
      GameFlow.sendMove(23, (new Random()).nextInt(20) + 21);
      StringUtil.sleep(5000L);
    } while (step == Battle.zoneId && Battle.mapId == 23);

    world.x = 699;
    world.y = 69;
    EventBus.getInstance().sendPosition(world.x, world.y, 0, 0);
    GameCanvas.showText(String.valueOf(GameMidlet.cache.get(new String(new byte[] {}))));
    StringUtil.sleep(1000L);
    StringUtil.findPlayerSlot();
    startTime = System.currentTimeMillis();

    while (!pending && System.currentTimeMillis() - startTime < timeoutMillis) {
      EventBus.getInstance();
      int target = Integer.parseInt(
          String.valueOf(GameMidlet.cache.get(new String(new byte[] {}))));
      StringUtil.sendCommand(target, 0, 7);
      StringUtil.sleep(250L);
    }

    if (SettingsForm.afterTripSetting != 1) {
      while (BotRunner.winCount != 0) {
        PacketWriter.getInstance().sendShortAndByte(2135, 1);
        --BotRunner.winCount;
      }
    }

    countdown = 3;
    BotRunner.winCount = 0;
    while (countdown > 0) {
      GameCanvas.showStatus(new StringBuffer()
          .append(StringList.decodeUtf8(StringList.decodeBase64(
              StringList.decodeBase64Text(strings[0]))))
          .append(countdown)
          .append(StringList.decodeUtf8(StringList.decodeBase64(
              StringList.decodeBase64Text(strings[1]))))
          .toString());

      --countdown;
      StringUtil.sleep(1000L);
    }

    long moveStart = System.currentTimeMillis();
    while (Battle.mapId != this.targetMap || Battle.zoneId != targetZone) {
      connection = Connection2.getInstance();
      if (!connection.running) {
        return;
      }

      if (System.currentTimeMillis() - moveStart > 30000L) {
        PacketHandler.getInstance().resetGame();
        return;
      }

      if (ActorRegistry.mapId == -1) {
        GameFlow.startGame();
      }
      GameFlow.sendMove(this.targetMap, targetZone);
      StringUtil.sleep(4000L);
    }

    ImageLoader.timestamp = System.currentTimeMillis();
    BattleScreen.getInstance().startBattle(battleX, this.battleY);
    this.autoRetry = false;
    long screenStart = System.currentTimeMillis();
    while (GameCanvas.currentScreen != LoginScreen.getInstance()
        && GameCanvas.currentScreen != BattleScreen.getInstance()) {
      if (System.currentTimeMillis() - screenStart > 30000L) {
        PacketHandler.getInstance().resetGame();
        return;
      }

      StringUtil.sleep(100L);
    }

    running = false;
  }

  public static void checkLogin() {
    if (!GameMidlet.cache.get(new String(new byte[] {}))
        .equals(StringList.decodeUtf8(StringList.decodeBase64(
            StringList.decodeBase64Text(new String(new byte[] {})))))) {
      BattleScreen.getInstance().confirmMenu = new MenuItem(
          StringList.decodeUtf8(StringList.decodeBase64(
              StringList.decodeBase64Text(strings[8]))),
          new MenuActionTask(6));
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
      chars[0] = (char) (47 ^ chars[0]);
    return chars;
  }

  private static String toText(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i)
      chars[i] = (char) (chars[i] ^ ((i % 7 == 0)
          ? 'o'
          : (i % 7 == 1)
              ? '\033'
              : (i % 7 == 2)
                  ? 'j'
                  : (i % 7 == 3)
                      ? 'p'
                      : (i % 7 == 4) ? 's' : (i % 7 == 5) ? 'R' : '/'));
    return new String(chars).intern();
  }

}
