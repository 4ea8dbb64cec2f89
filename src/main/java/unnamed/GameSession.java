package unnamed;

import java.util.TimerTask;

// The logged-in session: holds its running timer task, cancelled when the session ends.
public final class GameSession {
    /**
     * Created lazily on first use; the same instance is kept after that.
     */
    private static GameSession instance;
    public final State state = new State();

    public static final class State {
        public TimerTask task;
    }

    public static GameSession getInstance() {
        if (instance == null) {
            instance = new GameSession();
        }
        return instance;
    }
}
