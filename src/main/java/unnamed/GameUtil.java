package unnamed;

import java.io.InputStream;

import a.GameMidlet;

// Resource, property and record-store helpers.
public final class GameUtil {
    public static InputStream openResource(String name) {
        return GameMidlet.instance.getClass().getResourceAsStream(name);
    }

    public static String readProperty(String name) {
        return GameMidlet.instance.getAppProperty(name);
    }
}
