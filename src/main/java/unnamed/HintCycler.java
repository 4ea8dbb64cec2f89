/*
 * Toggles a background loop that sends each pipe-separated chat text in turn through
 * StringUtil.sendText. It pauses TimeoutForm.timeoutMillis between sends and wraps back to the
 * first text. execute flips running, shows the status message and, when running turns on, starts a
 * new worker thread.
 */
package unnamed;

import a.GameMidlet;

public final class HintCycler implements Action, Runnable {

    private static StringList hints = new StringList();
    public static volatile boolean running;
    /**
     * Each loop pass checks that it is still the current worker, so starting a new thread makes an
     * older one stop after its sleep.
     */
    private static volatile Thread worker;

    public final void execute() {
        // running is flipped inside the argument list, so statusText receives the new state.
        GameCanvas.messageBox.show(new StringBuffer(String.valueOf(ConnectionWatcher.statusText(-1, running = !running))).append(String.valueOf(GameMidlet.cache.get(new String(new byte[]{})))).toString(), new MenuItem(Strings.dialogButtonLabel, -1), null);
        if (!running) {
            return;
        }
        (worker = new Thread(this)).start();
    }

    public final void run() {
        hints = ConnectionWatcher.splitPipes(TimeoutForm.chatTexts);
        int index = 0;
        // An empty text list ends the outer loop at once. Clearing running ends both loops after
        // the current sleep.
        while (running && worker == Thread.currentThread() && hints.size() > 0) {
            while (true) {
                if (index >= hints.size() || !running || worker != Thread.currentThread()) {
                    break;
                }
                String current = ((Token) hints.get(index)).text;
                EventBus.getInstance();
                StringUtil.sendText(current);
                index++;
                if (index >= hints.size()) {
                    index = 0;
                }
                try {
                    Thread.sleep(TimeoutForm.timeoutMillis);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}
