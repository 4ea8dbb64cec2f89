package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

// Owns the game-server socket and its reader and sender threads.
// Frame: cmd byte, u16 length, payload. After the server's -27 key packet every byte in both directions
// is XORed with the key stream, each direction with its own running index.
public final class Connection2 implements Runnable {
    /**
     * One shared connection, created by getInstance on first use.
     */
    private static Connection2 instance;

    // socket open: the reader and sender loop while set
    public volatile boolean running;
    // the key has arrived: the sender may write
    public volatile boolean hasPending;
    public boolean encrypted;
    public byte[] keyBytes;
    private int readIdx;
    private int writeIdx;
    public DataInputStream in;
    private DataOutputStream out;
    private StreamConnection socket;
    private PacketSenderThread sender;
    // packets written before the socket was up
    private final Vector pending = new Vector();
    public PacketListener listener;
    public long lastActivityTime;
    public int bytesReceived;
    public int bytesSent;
    public String statusText = "";
    private String host;
    private int port;
    private boolean connecting;

    public static Connection2 getInstance() {
        if (instance == null) {
            instance = new Connection2();
        }
        return instance;
    }

    public final boolean isConnected() {
        return running;
    }

    private void setRunning(boolean on) {
        running = on;
    }

    // opens the socket on its own thread, then sends the device info and logs in
    public final synchronized void connect(String host, int port) {
        // Already connected: only the login is sent again, and no new socket is opened.
        if (running) {
            LoginScreen.getInstance().submitLogin();
            return;
        }
        // A connect still in progress swallows further calls until run ends.
        if (connecting) {
            return;
        }
        connecting = true;
        this.host = host;
        this.port = port;
        new Thread(this).start();
    }

    public final void run() {
        try {
            socket = (StreamConnection) Connector.open("socket://" + host + ":" + port, Connector.READ_WRITE, true);
            in = socket.openDataInputStream();
            out = socket.openDataOutputStream();
        } catch (Exception e) {
            // A failed open resets the socket state and clears connecting, so connect can be
            // retried.
            closeSocket(this);
            connecting = false;
            PacketHandler.getInstance().clearState();
            return;
        }
        connecting = false;
        // Each connection starts in plain text. Encryption waits for a new key, and both key
        // indexes restart at 0.
        encrypted = hasPending = false;
        keyBytes = null;
        readIdx = writeIdx = 0;
        // a new connection is a new session: no map handler until the world is entered
        PacketHandler.getInstance().fallbackHandler = null;
        listener = PacketHandler.getInstance();
        lastActivityTime = System.currentTimeMillis();
        setRunning(true);
        PacketSenderThread s = new PacketSenderThread(this);
        // The sender is set under the pending lock, so send() either queues into pending or hands
        // the packet to the sender, and no packet falls between the two.
        synchronized (pending) {
            sender = s;
        }
        new Thread(new PacketReaderThread(this)).start();
        new Thread(s).start();
        try {
            // The device info and login go out before the packets held in pending.
            PacketWriter.getInstance().sendDeviceInfo();
        } catch (RuntimeException e) {
            // a blank property name is refused by some platforms
        }
        LoginScreen.getInstance().submitLogin();
        // then what was written while there was no connection
        synchronized (pending) {
            for (int i = 0; i < pending.size(); i++) {
                s.enqueue((DataPacket) pending.elementAt(i));
            }
            pending.removeAllElements();
        }
    }

    // queues a packet for the sender thread
    public final void send(DataPacket packet) {
        PacketSenderThread s;
        synchronized (pending) {
            if ((s = sender) == null) {
                pending.addElement(packet);
                return;
            }
        }
        s.enqueue(packet);
    }

    public final void close() {
        setRunning(false);
        closeSocket(this);
    }

    static Object getSocket(Connection2 c) {
        return c.socket;
    }

    static void closeSocket(Connection2 c) {
        c.setRunning(false);
        c.hasPending = c.encrypted = false;
        // With no sender, later send() calls queue in pending until the next connect.
        c.sender = null;
        try {
            if (c.in != null) {
                c.in.close();
            }
            if (c.out != null) {
                c.out.close();
            }
            if (c.socket != null) {
                c.socket.close();
            }
        } catch (IOException e) {
        }
        // Close errors are ignored; the socket is dropped either way.
        c.socket = null;
    }

    static byte decryptByte(Connection2 c, byte b) {
        byte r = (byte) (c.keyBytes[c.readIdx++] ^ b);
        // The index wraps to the start of the key, e.g. length 4 runs 0,1,2,3,0. This is called
        // only once a key is set.
        if (c.readIdx >= c.keyBytes.length) {
            c.readIdx %= c.keyBytes.length;
        }
        return r;
    }

    private byte encryptByte(byte b) {
        byte r = (byte) (keyBytes[writeIdx++] ^ b);
        if (writeIdx >= keyBytes.length) {
            writeIdx %= keyBytes.length;
        }
        return r;
    }

    // writes one frame (sender thread)
    static void send(Connection2 c, DataPacket p) throws IOException {
        // A packet with no payload gives a 3-byte frame with length 0.
        byte[] data = p.bytesOut == null ? new byte[0] : p.bytesOut.toByteArray();
        byte[] frame = new byte[data.length + 3];
        frame[0] = p.type;
        // The length is two bytes, high first: 300 gives 0x01 0x2C, so payloads must stay under
        // 65536 bytes.
        frame[1] = (byte) (data.length >> 8);
        frame[2] = (byte) data.length;
        System.arraycopy(data, 0, frame, 3, data.length);
        // The header is encrypted too. writeIdx must advance in step with the server, so frames
        // are written from one thread only.
        if (c.encrypted) {
            for (int i = 0; i < frame.length; i++) {
                frame[i] = c.encryptByte(frame[i]);
            }
        }
        c.out.write(frame);
        c.out.flush();
        // The count includes the 3 header bytes.
        c.bytesSent += frame.length;
    }
}
