/*
 * Static helpers for the game. Resources and application properties come through the running
 * midlet, and the math works in degrees and 1024-scaled fixed point. The image helpers build RGB
 * images with alpha. Each record store keeps one payload in record 1, which loadRecord and
 * saveRecord read or overwrite, and loadText and saveText add UTF-8 on top. Record-store failures
 * are swallowed: loads return null and saves do nothing.
 */
package unnamed;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import a.GameMidlet;

// Resource, property, record-store, image and math helpers.
public final class GameUtil {
    /**
     * One shared generator, also used by GameWorld for its spark effects.
     */
    public static final Random random = new Random();
    // record name of the install marker (a token string)
    public static String label = "";
    public static int hash;

    public static InputStream openResource(String name) {
        return GameMidlet.instance.getClass().getResourceAsStream(name);
    }

    public static String readProperty(String name) {
        return GameMidlet.instance.getAppProperty(name);
    }

    public static int absolute(int v) {
        return v < 0 ? -v : v;
    }

    public static int randomInt(int n) {
        // The unsigned shift clears the sign bit, giving 0..2^31-1, so the remainder lies in
        // 0..n-1; n of zero or less returns 0 instead of dividing by zero.
        return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
    }

    // one of the two values
    public static int randomPick(int a, int b) {
        return random.nextInt(2) == 0 ? a : b;
    }

    public static int normalizeAngle(int deg) {
        deg %= 360;
        // Java's % keeps the dividend's sign: -30 stays -30 and is lifted to 330, while 725
        // becomes 5.
        return deg < 0 ? deg + 360 : deg;
    }

    // cosine and sine of degrees, times 1024
    public static int cosFixed(int deg) {
        // Truncated toward zero: 0 degrees gives 1024 and 60 degrees gives 512.
        return (int) (Math.cos(Math.toRadians(deg)) * 1024);
    }

    public static int sinFixed(int deg) {
        return (int) (Math.sin(Math.toRadians(deg)) * 1024);
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        // The differences are squared as doubles so large coordinates cannot overflow int; the
        // root is truncated, e.g. (0,0) to (3,4) gives 5.
        return (int) Math.sqrt((double) (x2 - x1) * (x2 - x1) + (double) (y2 - y1) * (y2 - y1));
    }

    // a blank placeholder when the bytes are missing or broken
    public static Image imageFromBytes(byte[] data) {
        try {
            // data.length is read inside the try, so null data is caught as well and also yields
            // the 1x1 image.
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return Image.createImage(1, 1);
        }
    }

    public static Image cropImage(int x, int y, int w, int h, Image src) {
        if (src == null || w <= 0 || h <= 0) {
            // Non-positive sizes are raised to 1 so createImage gets a legal size.
            return Image.createImage(w > 0 ? w : 1, h > 0 ? h : 1);
        }
        int[] rgb = new int[w * h];
        try {
            // If the area lies outside the source, getRGB throws and the array stays all zero, so
            // a fully transparent image of the asked size comes back.
            src.getRGB(rgb, 0, w, x, y, w, h);
        } catch (Exception e) {
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    // pixels of the key colour become transparent
    public static Image replaceColor(Image src, int color) {
        int w = src.getWidth(), h = src.getHeight();
        int[] rgb = new int[w * h];
        // getRGB gives ARGB values, so the key must carry the alpha byte too (0xFF for opaque
        // pixels) to match.
        src.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == color) {
                rgb[i] = 0;
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    // the loaded game data changed
    public static void updateHash() {
        // The cast keeps only the low 32 bits of the millisecond clock, so the value may be
        // negative.
        hash = (int) System.currentTimeMillis();
    }

    // A record store name has 1 to 32 characters (MIDP): a blank (hidden) name is no store, on every host.
    private static RecordStore open(String name, boolean create) throws Exception {
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException();
        }
        return RecordStore.openRecordStore(name, create);
    }

    public static byte[] loadRecord(String name) {
        RecordStore rs = null;
        try {
            rs = open(name, false);
            // Only record 1 is read. A store that does not exist makes open throw, and both that
            // case and an empty store return null.
            return rs.getNumRecords() > 0 ? rs.getRecord(1) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and failure alike; close ignores the null left when open failed.
            close(rs);
        }
    }

    public static void saveRecord(String name, byte[] data) {
        RecordStore rs = null;
        try {
            rs = open(name, true);
            // Record 1 is overwritten in place, and the first save adds it, which in a new store
            // receives id 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
        } catch (Exception e) {
        } finally {
            close(rs);
        }
    }

    private static void close(RecordStore rs) {
        if (rs != null) {
            try {
                rs.closeRecordStore();
            } catch (Exception e) {
            }
        }
    }

    public static String loadText(String name) {
        byte[] b = loadRecord(name);
        try {
            // A missing record and a decoding failure both give null.
            return b == null ? null : new String(b, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveText(String name, String text) {
        try {
            // Null text throws inside the try, so nothing is saved.
            saveRecord(name, text.getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
