package unnamed;

public final class ReconnectWorker implements Runnable {
  private int targetState;
  private int targetSub;
  private int x;
  private int y;
  private byte kind;
  private short code;
  public static boolean enabled = false;
  public static boolean pending;
  public static boolean running;
  private static ReconnectWorker instance;

  public static ReconnectWorker getInstance() {
    if (instance == null) {
      instance = new ReconnectWorker();
    }
    return instance;
  }

  public ReconnectWorker() {
  }

  public ReconnectWorker(int targetState, int targetSub, int x, int y,
      byte kind, short code) {
    this.targetState = targetState;
    this.targetSub = targetSub;
    this.x = x;
    this.y = y;
    this.kind = kind;
    this.code = code;
  }

  public final void run() {
    pending = false;
    running = true;

    long startTime = System.currentTimeMillis();

    Connection2 connection;
    while (ActorRegistry.mapId != 13) {
      connection = Connection2.getInstance();
      if (!connection.running) {
        return;
      }

      if (System.currentTimeMillis() - startTime > 30000L) {
        PacketHandler.getInstance().resetGame();
        return;
      }

      if (ActorRegistry.mapId == -1) {
        GameFlow.startGame();
      }

      GameFlow.sendMove(13, -1);
      StringUtil.sleep(4000L);
    }

    if (SettingsForm.modeSetting == 1) {
      PacketWriter.getInstance().sendIntByteInt(9, (byte) 0, 1);
    }

    for (int i = 0; i < SettingsForm.useCount; ++i) {
      if (pending) {
        break;
      }

      Dispatcher.getInstance().useItem(448, 1);
      connection = Connection2.getInstance();
      if (!connection.running) {
        return;
      }

      StringUtil.sleep(25L);
    }

    long moveStart = System.currentTimeMillis();

    while (true) {
      if (ActorRegistry.mapId == targetState && Battle.zoneId == targetSub) {
        ImageLoader.timestamp = System.currentTimeMillis();
        BattleScreen.getInstance().startBattle(x, y);
        long screenStart = System.currentTimeMillis();

        while (true) {
          if (GameCanvas.currentScreen != null
              && (GameCanvas.currentScreen == LoginScreen.getInstance()
                  || GameCanvas.currentScreen == BattleScreen.getInstance())) {
            running = false;
            System.gc();
            return;
          }
          if (System.currentTimeMillis() - screenStart > 30000L) {
            PacketHandler.getInstance().resetGame();
            return;
          }

          StringUtil.sleep(100L);
        }
      } else {
        connection = Connection2.getInstance();
        if (connection.running) {
          if (System.currentTimeMillis() - moveStart > 30000L) {
            PacketHandler.getInstance().resetGame();
            return;
          }

          if (ActorRegistry.mapId == -1) {
            GameFlow.startGame();
          }

          GameFlow.sendMove(targetState, targetSub);
          StringUtil.sleep(4000L);
          continue;
        }

        return;
      }
    }
  }

  // Session ended or login screen idle: a running trip (this class, ConnectionWatcher) ends its loop.
  public static void reset() {
    pending = true;
    ConnectionWatcher.pending = true;
  }

  // Session ended or login screen idle (PacketHandler, LoginScreen): when auto re-login is on,
  // the bots stop and TimeoutWatcher logs in again (on the open connection, as AccountScreen does).
  public static void stopIfEnabled() {
    if (!enabled) {
      return;
    }
    TimeoutWatcher watcher = new TimeoutWatcher();
    if (!TimeoutWatcher.active) {
      TimeoutWatcher.active = true;
      running = false;
      ConnectionWatcher.running = false;
      TimeoutWatcher.started = false;
      Battle.reset();
      (new Thread(watcher)).start();
    }
  }
}
