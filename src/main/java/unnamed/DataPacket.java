/*
 * Pairs a packet type byte with either an in-memory writer or a reader over given bytes, depending
 * on the constructor. The no-argument constructor creates neither stream, so both data streams
 * stay null. close() closes whichever data streams exist and ignores any IOException.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataPacket {
    public byte type;
    ByteArrayOutputStream bytesOut = null;
    DataOutputStream dataOut = null;
    private ByteArrayInputStream bytesIn = null;
    DataInputStream dataIn = null;

    public DataPacket() {
    }

    public DataPacket(byte type) {
        this.type = type;
        this.bytesOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.bytesOut);
    }

    public DataPacket(byte type, byte[] bytes) {
        this.type = type;
        this.bytesIn = new ByteArrayInputStream(bytes);
        this.dataIn = new DataInputStream(this.bytesIn);
    }

    /**
     * Returns null unless the packet was built with the byte-array constructor.
     */
    public final DataInputStream getDataIn() {
        return this.dataIn;
    }

    public final void close() {
        try {
            if (this.dataIn != null) {
                this.dataIn.close();
            }

            if (this.dataOut != null) {
                this.dataOut.close();
            }
        } catch (IOException e) {
        }
    }
}
