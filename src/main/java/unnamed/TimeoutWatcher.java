/*
 * Watches for a stall while active, checking once per second. From 10 to 15 seconds it shows a
 * countdown status. After 15 seconds, if a map is loaded, it opens the server list with a timeout
 * message. It then polls every 500 ms for up to 60 seconds until the map is left or the player
 * object changes; at that point it stops and starts a LoadingTask. If nothing changes, it restarts
 * the timer and counts again. Its labels are decoded when the class loads.
 */
package unnamed;

import a.GameMidlet;

public final class TimeoutWatcher implements Runnable {

    public static boolean active = false;

    private static long startTime = 0;

    public static boolean started = false;

    private static final String[] labels;

    // Splits the packed literal into length-prefixed parts and decodes each one
    static {
        String[] decoded = new String[2];
        // Unfilled slots stay as empty strings, not null.
        for (int i = 0; i < decoded.length; i++) decoded[i] = "";
        int count = 0;
        String packed = "";
        int length = packed.length();
        // The first part is always 12 characters. Each later part's length is the character stored
        // right after the previous part.
        char partLength = '\f';
        int index = -1;
        // Trace: index goes from -1 to 0 and part 0 covers 0..12. index becomes 12, charAt(12)
        // gives the next length p, and part 1 covers 13..13+p.
        while (index + partLength < length) {
            index++;
            decoded[count++] = unscramble(prepareChars(packed.substring(index, index + partLength)));
            if ((index += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(index);
        }
        labels = decoded;
    }

    public final void run() {
        started = true;
        startTime = System.currentTimeMillis();
        while (active) {
            // Elapsed time is measured before the one-second sleep, so the status can lag by up to
            // a second.
            long elapsed = System.currentTimeMillis() - startTime;
            StringUtil.sleep(1000L);
            // Nothing is shown until more than 10 seconds have passed.
            if (elapsed > 10000) {
                if (elapsed > 15000) {
                    Actor player = GameMidlet.player;
                    if (ActorRegistry.mapId != -1) {
                        // logs in again (connects first if the server dropped us)
                        ServerListScreen.getInstance().show();
                        GameCanvas.showStatus(Strings.timeoutMessage);
                    }
                    // Waits in 500 ms steps for up to 60 seconds.
                    long waitStart = System.currentTimeMillis();
                    while (true) {
                        StringUtil.sleep(500L);
                        if (ActorRegistry.mapId == -1 || GameMidlet.player != player) { // out of the map, or the login's new player
                            StringUtil.sleep(1000L);
                            active = false;
                            new Thread(new LoadingTask()).start();
                            return;
                        } else if (System.currentTimeMillis() - waitStart >= 60000) {
                            startTime = System.currentTimeMillis();
                            break;
                        }
                    }
                } else {
                    // labels[1] is decoded once and cached in StringTable.menuLabel; labels[0] is
                    // decoded on every pass.
                    if (StringTable.menuLabel == null) {
                        StringTable.menuLabel = StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(labels[1])));
                    }
                    // Shows the seconds left as 15 - elapsed/1000 between the two labels. At
                    // elapsed 12400 it shows 3.
                    GameCanvas.showStatus(new StringBuffer(String.valueOf(StringTable.menuLabel)).append(15 - (elapsed / 1000)).append(StringList.decodeUtf8(StringList.decodeBase64(StringList.decodeBase64Text(labels[0])))).toString());
                }
            }
        }
    }

    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '9');
        }
        return chars;
    }

    // Decodes an obfuscated string literal with a 7-byte XOR key
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? '9' : '}' : 16 : 'l' : 'q' : 2 : 28));
        }
        return new String(chars).intern();
    }
}
