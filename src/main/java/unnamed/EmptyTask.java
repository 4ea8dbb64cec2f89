/*
 * Action and Runnable whose execute and run methods both do nothing.
 */
package unnamed;

final class EmptyTask implements Action, Runnable {
    private int counter;

    public EmptyTask(int depth) {
        this.counter = 0;
    }

    public final void execute() {
    }

    public final void run() {
    }
}
