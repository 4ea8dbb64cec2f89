package unnamed;

import java.io.IOException;

// Base of the packet writers and handlers: builds one outgoing packet at a time and hands it to the connection.
public abstract class BaseHandler {
    protected DataPacket packet;

    public final void startPacket(byte cmd) {
        // Replaces any packet started but not sent.
        packet = new DataPacket(cmd);
    }

    // queues the packet on the connection
    public final void sendPacket() {
        if (packet != null) {
            // The packet is closed right after being queued. Starting a new packet is needed
            // before writing again.
            Connection2.getInstance().send(packet);
            packet.close();
        }
    }

    // helpers for callers without a try: a write into a byte array cannot fail
    public final void putByte(int v) {
        try {
            packet.dataOut.writeByte(v);
        } catch (IOException e) {
        }
    }

    public final void putShort(int v) {
        try {
            packet.dataOut.writeShort(v);
        } catch (IOException e) {
        }
    }

    public final void putInt(int v) {
        try {
            packet.dataOut.writeInt(v);
        } catch (IOException e) {
        }
    }

    public final void writeString(String s) {
        try {
            // writeUTF puts a two-byte length before the modified UTF-8 bytes.
            packet.dataOut.writeUTF(s);
        } catch (IOException e) {
        }
    }
}
