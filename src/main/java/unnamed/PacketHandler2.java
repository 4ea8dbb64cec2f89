/*
 * Callback that receives a DataPacket to process.
 */
package unnamed;

public interface PacketHandler2 {
    void handle(DataPacket stream);
}
