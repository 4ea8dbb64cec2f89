package unnamed;

import a.GameMidlet;

// Runs a server-requested external action (S->C -54) off the UI thread: an "sms:" address sends the
// command text as an SMS (SmsSender shows sent/failed); any other address is fetched with HTTP GET and
// the reply text is shown.
public final class RequestTask implements Runnable {
    private final String url;
    private final String commandText;

    public RequestTask(String url, String commandText) {
        this.url = url;
        this.commandText = commandText;
    }

    public void run() {
        // SMS addresses never reach the HTTP path.
        if (url.startsWith("sms:")) {
            new SmsSender(url, commandText).run();
            return;
        }
        String reply = null;
        try {
            reply = GameMidlet.httpGet(url);
        } catch (RuntimeException e) {
            // a request the platform refuses has no reply
        }
        // A RuntimeException leaves reply null, and an empty reply shows nothing either; other
        // exceptions are not caught here.
        if (reply != null && reply.length() > 0) {
            GameCanvas.showMessage(reply);
        }
    }
}
