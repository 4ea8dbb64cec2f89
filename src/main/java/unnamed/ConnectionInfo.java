/*
 * Plain holder of public host, port and token strings.
 */
package unnamed;

public final class ConnectionInfo {

    public ConnectionInfo() {
    }

    public String host;
    public String port;
    public String token;
}
