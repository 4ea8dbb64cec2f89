package unnamed;

// One row of the server list (S->C -23).
public final class ServerEntry {
    public String name;
    public String description;
    /**
     * All three fields are joined into one display row by ServerListScreen.setServers.
     */
    public String status;
}
