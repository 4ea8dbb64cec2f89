package unnamed;

// A screen-specific packet handler: gets the packets that PacketHandler (or ServerPacketHandler) leaves over.
public interface MessageHandler {
    void handleMessage(DataPacket packet);
}
