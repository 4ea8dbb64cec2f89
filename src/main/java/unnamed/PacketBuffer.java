package unnamed;

// The packet builder as LoginScreen names it; every BaseHandler is one.
public interface PacketBuffer {
    void begin(byte cmd);

    void flush();
}
