/*
 * Base for activities: activate() makes this instance GameCanvas's current activity.
 */
package unnamed;

public abstract class BaseActivity extends Scale {

    public BaseActivity() {
    }

    public final void activate() {
        GameCanvas.activity = this;
    }
}
