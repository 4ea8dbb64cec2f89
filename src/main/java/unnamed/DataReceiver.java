package unnamed;

// Receiver of raw data blocks the server sends (S->C -94).
public interface DataReceiver {
    /**
     * Gets the block's kind byte and its bytes as they arrived.
     */
    void receive(byte kind, byte[] data);
}
