package unnamed;

import java.io.IOException;

// Base of the packet writers and handlers: builds one outgoing packet at a time and hands it to the connection.
// The writers call the same steps under several names; all write into `packet.dataOut`.
public abstract class BaseHandler {
    protected DataPacket packet;

    public final void startPacket(byte cmd) {
        packet = new DataPacket(cmd);
    }

    public final void beginPacket(byte cmd) {
        startPacket(cmd);
    }

    public final void writeOpcode(byte cmd) {
        startPacket(cmd);
    }

    public final void begin(byte cmd) {
        startPacket(cmd);
    }

    public final void send(byte cmd) {
        startPacket(cmd);
    }

    // queues the packet on the connection
    public final void sendPacket() {
        if (packet != null) {
            Connection2.getInstance().send(packet);
            packet.close();
        }
    }

    public final void send() {
        sendPacket();
    }

    public final void flush() {
        sendPacket();
    }

    // helpers for callers without a try: a write into a byte array cannot fail
    public final void putByte(int v) {
        try {
            packet.dataOut.writeByte(v);
        } catch (IOException e) {
        }
    }

    public final void writeVarInt(int v) {
        putByte(v);
    }

    public final void putShort(int v) {
        try {
            packet.dataOut.writeShort(v);
        } catch (IOException e) {
        }
    }

    public final void writeIndexValue(int v) {
        putShort(v);
    }

    public final void putInt(int v) {
        try {
            packet.dataOut.writeInt(v);
        } catch (IOException e) {
        }
    }

    public final void writeFixedInt(int v) {
        putInt(v);
    }

    public final void writeString(String s) {
        try {
            packet.dataOut.writeUTF(s);
        } catch (IOException e) {
        }
    }
}
