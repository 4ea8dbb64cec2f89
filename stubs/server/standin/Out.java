// Stand-in for the game's server (the real one can't be had): payload builder and generated media.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/** Builds one payload with the DataOutputStream encodings the client's readers use. */
final class Out {
    final int cmd;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    Out(int cmd) { this.cmd = cmd; }

    Out b(int v) { try { out.writeByte(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
    Out s(int v) { try { out.writeShort(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
    Out i(int v) { try { out.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
    Out z(boolean v) { return b(v ? 1 : 0); }
    Out u(String v) { try { out.writeUTF(v == null ? "" : v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
    Out raw(byte[] v) { bytes.write(v, 0, v.length); return this; }
    /** short length + bytes (images read with readShort). */
    Out sbytes(byte[] v) { return s(v.length).raw(v); }
    byte[] bytes() { return bytes.toByteArray(); }
    int size() { return bytes.size(); }

    // ---- generated media -------------------------------------------------------------------

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    /** A blank (transparent) PNG of w x h pixels. */
    static synchronized byte[] png(int w, int h) {
        String k = w + "x" + h;
        byte[] p = PNGS.get(k);
        if (p == null) {
            try {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(Math.max(1, w), Math.max(1, h), BufferedImage.TYPE_INT_ARGB), "png", o);
                p = o.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            PNGS.put(k, p);
        }
        return p;
    }

    static byte[] png() { return png(24, 24); }

    /** A short silent clip: RIFF/WAVE, 8 kHz, 8 bit, mono, 0.1 s. */
    static byte[] silentWav() {
        int n = 800;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(b);
        try {
            o.writeBytes("RIFF"); le32(o, 36 + n); o.writeBytes("WAVEfmt ");
            le32(o, 16); le16(o, 1); le16(o, 1); le32(o, 8000); le32(o, 8000); le16(o, 1); le16(o, 8);
            o.writeBytes("data"); le32(o, n);
            for (int k = 0; k < n; k++) o.writeByte(128);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return b.toByteArray();
    }

    private static void le32(DataOutputStream o, int v) throws IOException { le16(o, v & 0xffff); le16(o, v >>> 16); }
    private static void le16(DataOutputStream o, int v) throws IOException { o.writeByte(v & 0xff); o.writeByte((v >> 8) & 0xff); }
}
