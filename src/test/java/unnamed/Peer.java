package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

// A second player for tests: speaks the wire protocol (frames + the -27 key stream) to the stand-in.
// Payload fields: Integer → int, Short → short, Byte → byte, Boolean → bool, String → UTF, byte[] → raw.
public final class Peer {
    /**
     * Kept public so tests can close it or check its state.
     */
    public final Socket socket;
    private final InputStream in;
    private final OutputStream out;
    /**
     * Prefix-XOR of the key bytes from the -27 frame. It is null while that frame is read, so rd()
     * passes those bytes through unchanged.
     */
    private byte[] key;
    /**
     * Separate key positions for reading and writing; both start at 0 right after the key frame.
     */
    private int rIdx, wIdx;
    private final List<Object[]> frames = new ArrayList<>();   // {Integer cmd, byte[] payload}
    public int id;                                           // account id from -4

    public Peer() throws Exception {
        this(Harness.startServer().getPort());
    }

    public Peer(int port) throws Exception {
        socket = new Socket("localhost", port);
        // No read timeout: the reader thread blocks until a frame arrives or the socket closes.
        socket.setSoTimeout(0);
        in = socket.getInputStream();
        out = socket.getOutputStream();
        // the -27 key frame comes in the clear: E5, 00, n+1, n, k[0..n-1]
        byte cmd = (byte) rd();
        int len = rd() << 8 | rd();
        int n = rd();
        if (cmd != -27 || len != n + 1) throw new IOException("no key frame");
        byte[] e = new byte[n];
        // Each key byte is XORed with the previous result, e.g. received 1, 2, 4 gives 1, 3, 7.
        for (int i = 0; i < n; i++) e[i] = (byte) (rd() ^ (i > 0 ? e[i - 1] : 0));
        // Set before the reader thread starts, so every later byte in both directions goes through
        // the key stream.
        key = e;
        Thread t = new Thread(this::readLoop, "peer");
        t.setDaemon(true);
        t.start();
    }

    private int rd() throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("closed");
        // The key byte is signed, so the mask keeps the result in 0..255; the index wraps at the
        // key length.
        if (key != null) { b = (b ^ key[rIdx]) & 0xff; rIdx = (rIdx + 1) % key.length; }
        return b;
    }

    private void readLoop() {
        try {
            while (true) {
                // Cast through byte so opcodes compare as signed values such as -4.
                int cmd = (byte) rd();
                // Two length bytes, high first: 0..65535.
                byte[] p = new byte[rd() << 8 | rd()];
                for (int i = 0; i < p.length; i++) p[i] = (byte) rd();
                // Wakes any waitFor blocked on the queue.
                synchronized (frames) { frames.add(new Object[] {cmd, p}); frames.notifyAll(); }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /**
     * Any field of another type is cast to byte[] and throws ClassCastException.
     */
    public static byte[] payload(Object... fields) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        for (Object f : fields) {
            if (f instanceof Integer) d.writeInt((Integer) f);
            else if (f instanceof Short) d.writeShort((Short) f);
            else if (f instanceof Byte) d.writeByte((Byte) f);
            else if (f instanceof Boolean) d.writeBoolean((Boolean) f);
            else if (f instanceof String) d.writeUTF((String) f);
            else d.write((byte[]) f);
        }
        return b.toByteArray();
    }

    /**
     * Synchronized so concurrent senders neither interleave frames nor advance wIdx out of order.
     * The length takes two bytes, so payloads must stay under 65536 bytes.
     */
    public synchronized void send(int cmd, Object... fields) throws IOException {
        byte[] p = payload(fields);
        byte[] f = new byte[p.length + 3];
        f[0] = (byte) cmd; f[1] = (byte) (p.length >> 8); f[2] = (byte) p.length;
        System.arraycopy(p, 0, f, 3, p.length);
        // The header is XORed too, continuing from the key position the last frame left.
        for (int i = 0; i < f.length; i++) { f[i] ^= key[wIdx]; wIdx = (wIdx + 1) % key.length; }
        out.write(f);
        out.flush();
    }

    // Waits for (and takes) the first frame with that cmd; earlier frames of other cmds stay queued.
    public DataInputStream waitFor(int cmd, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        synchronized (frames) {
            while (true) {
                for (int i = 0; i < frames.size(); i++) {
                    if ((Integer) frames.get(i)[0] == cmd) {
                        return new DataInputStream(new ByteArrayInputStream((byte[]) frames.remove(i)[1]));
                    }
                }
                // Recomputed after each wake, so unrelated notifications do not extend the
                // deadline.
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    StringBuilder got = new StringBuilder();
                    for (Object[] f : frames) got.append(' ').append(f[0]);
                    throw new AssertionError("peer: no frame " + cmd + " within " + millis + " ms; queued:" + got);
                }
                frames.wait(left);
            }
        }
    }

    public DataInputStream waitFor(int cmd) throws Exception {
        return waitFor(cmd, 5000);
    }

    // Drops the frames received so far.
    public void clear() {
        synchronized (frames) { frames.clear(); }
    }

    // Creates the account (a taken name is fine); true if it was created now.
    public boolean register(String user, String pass) throws Exception {
        send(-25, user, pass, "", (byte) 0);
        // True only when the answer's first byte is 1; a taken name gives false.
        return waitFor(-25).readByte() == 1;
    }

    // Logs in (registering first if needed) and returns the account id.
    public int login(String user, String pass) throws Exception {
        register(user, pass);
        send(-2, user, pass, "1");
        // Also kept in id, which enter returns.
        return id = waitFor(-4).readInt();
    }

    // Logs in and enters the world at the last map (first time 13).
    public int enter(String user, String pass) throws Exception {
        login(user, pass);
        send(50);
        waitFor(50);
        return id;
    }

    public void close() {
        // Closing the socket makes the reader's next read fail, which ends its thread.
        try { socket.close(); } catch (IOException e) { }
    }
}
