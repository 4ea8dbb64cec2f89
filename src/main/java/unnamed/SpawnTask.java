/*
 * Waits five seconds, starts a battle with a randomly picked value pair for kinds 14, 15 and 16,
 * then polls until the battle screen is current. On success it copies the player's position,
 * facing and speed into MenuActionTask and clears the attempt counter. On timeout it resets the
 * game, and it returns with no reset if the login screen appears, running is false or the
 * connection has stopped. The static running flag and tick counter are shared by every task.
 */
package unnamed;

import a.GameMidlet;

import java.util.Random;

public final class SpawnTask implements Runnable {
    private int kind;
    /**
     * Set true when a task starts; while the wait loop runs, a false value makes it return without
     * resetting the game.
     */
    public static boolean running;
    /**
     * Counts battle attempts since the last one that reached the battle screen; shared by every
     * instance.
     */
    private static int tick;

    public SpawnTask(int kind) {
        this.kind = kind;
    }

    public final void run() {
        running = true;
        // The phase change happens before the sleep, so it is in place for the whole five-second
        // wait.
        BattleScreen.getInstance().setPhase(2, -1);
        StringUtil.sleep(5000L);
        int choice;
        switch (this.kind) {
            case 14:
                // nextInt(8) + 1 yields 1 to 8, so every case below is reachable; for example, 5
                // starts a battle with (84, 95).
                choice = (new Random()).nextInt(8) + 1;
                switch (choice) {
                    case 1:
                        BattleScreen.getInstance().startBattle(396, 95);
                        break;
                    case 2:
                        BattleScreen.getInstance().startBattle(396, 119);
                        break;
                    case 3:
                        BattleScreen.getInstance().startBattle(396, 143);
                        break;
                    case 4:
                        BattleScreen.getInstance().startBattle(396, 167);
                        break;
                    case 5:
                        BattleScreen.getInstance().startBattle(84, 95);
                        break;
                    case 6:
                        BattleScreen.getInstance().startBattle(84, 119);
                        break;
                    case 7:
                        BattleScreen.getInstance().startBattle(84, 143);
                        break;
                    case 8:
                        BattleScreen.getInstance().startBattle(84, 167);
                }
                break;
            case 15:
                // Twelve pairs: the second values 71, 95 and 119 for each of the first values 84,
                // 372, 468 and 756.
                choice = new Random().nextInt(12) + 1;
                switch (choice) {
                    case 1:
                        BattleScreen.getInstance().startBattle(84, 71);
                        break;
                    case 2:
                        BattleScreen.getInstance().startBattle(84, 95);
                        break;
                    case 3:
                        BattleScreen.getInstance().startBattle(84, 119);
                        break;
                    case 4:
                        BattleScreen.getInstance().startBattle(372, 71);
                        break;
                    case 5:
                        BattleScreen.getInstance().startBattle(372, 95);
                        break;
                    case 6:
                        BattleScreen.getInstance().startBattle(372, 119);
                        break;
                    case 7:
                        BattleScreen.getInstance().startBattle(468, 71);
                        break;
                    case 8:
                        BattleScreen.getInstance().startBattle(468, 95);
                        break;
                    case 9:
                        BattleScreen.getInstance().startBattle(468, 119);
                        break;
                    case 10:
                        BattleScreen.getInstance().startBattle(756, 71);
                        break;
                    case 11:
                        BattleScreen.getInstance().startBattle(756, 95);
                        break;
                    case 12:
                        BattleScreen.getInstance().startBattle(756, 119);
                }
                break;
            case 16:
                // Six pairs: 228 or 420, each with 95, 119 or 143.
                choice = new Random().nextInt(6) + 1;
                switch (choice) {
                    case 1:
                        BattleScreen.getInstance().startBattle(228, 95);
                        break;
                    case 2:
                        BattleScreen.getInstance().startBattle(228, 119);
                        break;
                    case 3:
                        BattleScreen.getInstance().startBattle(228, 143);
                        break;
                    case 4:
                        BattleScreen.getInstance().startBattle(420, 95);
                        break;
                    case 5:
                        BattleScreen.getInstance().startBattle(420, 119);
                        break;
                    case 6:
                        BattleScreen.getInstance().startBattle(420, 143);
                }
        }

        // Tick also grows for kinds with no matching case; no battle is started for them, but the
        // wait below still runs.
        ++tick;
        // The 30-second limit is measured from here, after the five-second sleep and the battle
        // start.
        long startTime = System.currentTimeMillis();

        // If the battle screen is already current, the loop is skipped and the player state is
        // saved at once.
        while (GameCanvas.currentScreen != BattleScreen.getInstance()) {
            // Reaching the login screen, or running being false, ends the task with no game reset
            // and without clearing tick.
            if (GameCanvas.currentScreen != LoginScreen.getInstance() && running) {
                if (!Connection2.getInstance().running) {
                    return;
                }

                // Keep waiting in 100 ms steps while under 30 s and at most 15 attempts; from the
                // 16th attempt without a success, this check fails on the first pass and the game
                // is reset at once.
                if (System.currentTimeMillis() - startTime <= 30000L && tick <= 15) {
                    StringUtil.sleep(100L);
                    continue;
                }

                PacketHandler.getInstance().resetGame();
                return;
            }

            return;
        }

        // These values are saved only after the battle screen is current, so MenuActionTask gets
        // the player's state as it stands at that point.
        MenuActionTask.savedX = GameMidlet.player.x;
        MenuActionTask.savedY = GameMidlet.player.y;
        MenuActionTask.savedDirection = GameMidlet.player.facing;
        MenuActionTask.savedSpeed = GameMidlet.player.speed;
        // A success clears the attempt counter, so later tasks get the full 15 attempts again.
        tick = 0;
        System.gc();
    }
}
