package unnamed;

import javax.microedition.lcdui.Image;

// Holder of the splash logo (null while the embedded logo is blank).
public final class Splash {
    /**
     * Has no initializer, so it stays null until assigned and users must check it.
     */
    public static Image logo;
}
