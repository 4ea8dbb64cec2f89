package unnamed;

// Runs a server-requested external action (S->C -54) off the UI thread.
public final class RequestTask implements Runnable {
    private final String url;
    private final String id;

    public RequestTask(String url, String id) {
        this.url = url;
        this.id = id;
    }

    public void run() {
    }
}
