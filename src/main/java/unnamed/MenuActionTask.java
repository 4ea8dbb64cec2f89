package unnamed;

import a.GameMidlet;

import java.util.Vector;

/**
 * Starts an automation job by its number. 6 is the bot entry of the map screen (ConnectionWatcher.checkLogin)
 * and opens the list of jobs: 0 auto farm on/off (BotRunner), 1 bot settings (SettingsForm), 2 auto chat
 * on/off (HintCycler), 3 auto-chat texts (TimeoutForm), 4 auto re-login on/off (ReconnectWorker.enabled),
 * 5 item-use trip (ReconnectWorker), 7 random spot (SpawnTask, maps 14-16), 8 return home (RetryTask),
 * 9 save this spot.
 */
public final class MenuActionTask implements Action {
    // the spot the bots come back to: map, zone, position, facing and speed
    public static int savedMap;
    public static int savedZone;
    public static int savedX;
    public static int savedY;
    public static int savedDirection;
    public static int savedSpeed;

    private static final String[] LABELS = {"Auto farm", "Bot settings", "Auto chat", "Auto-chat texts",
            "Auto re-login", "Item-use trip", "Automation", "Random spot", "Return home", "Save this spot"};

    /**
     * Kept so that turning auto farm on again does not start a second runner while one is still
     * alive.
     */
    private static Thread farmThread;
    private final int id;

    public MenuActionTask(int id) {
        this.id = id;
    }

    // remembers where the player stands now
    private static void saveSpot() {
        // Needs a player; with none this throws before anything is saved.
        Actor player = GameMidlet.player;
        savedMap = ActorRegistry.mapId;
        savedZone = Battle.zoneId;
        savedX = player.x;
        savedY = player.y;
        savedDirection = player.facing;
        savedSpeed = player.speed;
    }

    private static void showState(int id, boolean on) {
        // id must index LABELS, so 0 to 9.
        GameCanvas.showMessage(LABELS[id] + (on ? ": on" : ": off"));
    }

    public final void execute() {
        // Any id outside 0 to 9 does nothing.
        switch (id) {
            case 0:
                // Turning it off only clears the flag; no thread is stopped here.
                BotRunner.running = !BotRunner.running;
                if (BotRunner.running) {
                    // The spot is saved before the runner starts, so it is set before the runner's
                    // first step.
                    saveSpot();
                    if (farmThread == null || !farmThread.isAlive()) {
                        (farmThread = new Thread(new BotRunner())).start();
                    }
                }
                showState(id, BotRunner.running);
                return;
            case 1:
                new SettingsForm().execute();
                return;
            case 2:
                new HintCycler().execute();
                return;
            case 3:
                new TimeoutForm().execute();
                return;
            case 4:
                ReconnectWorker.enabled = !ReconnectWorker.enabled;
                showState(id, ReconnectWorker.enabled);
                return;
            case 5:
                saveSpot();
                // Direction is cut to a byte and speed to a short; larger values wrap.
                new Thread(new ReconnectWorker(savedMap, savedZone, savedX, savedY, (byte) savedDirection,
                        (short) savedSpeed)).start();
                return;
            case 6: {
                Vector items = new Vector();
                for (int i = 0; i < LABELS.length; i++) {
                    // Entry 6 is this menu and is left out; random spot is listed only on maps 14
                    // to 16.
                    if (i != 6 && (i != 7 || ActorRegistry.mapId >= 14 && ActorRegistry.mapId <= 16)) {
                        items.addElement(new MenuItem(LABELS[i], new MenuActionTask(i)));
                    }
                }
                GameCanvas.showMenu(LABELS[6], items);
                return;
            }
            case 7:
                saveSpot();
                new Thread(new SpawnTask(ActorRegistry.mapId)).start();
                return;
            case 8:
                new RetryTask().execute();
                return;
            case 9:
                saveSpot();
                GameCanvas.showMessage(LABELS[9] + ": " + savedX + ", " + savedY);
                return;
        }
    }
}
