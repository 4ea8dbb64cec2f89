package unnamed;

// Receiver of the reader thread: every packet, and the end of the connection.
public interface PacketListener {
    /**
     * Runs on the reader thread, so while it blocks no further packets are read.
     */
    void handlePacket(DataPacket packet);

    // the connection dropped after it was up
    void resetGame();

    // the connection dropped right after connecting
    void clearState();
}
