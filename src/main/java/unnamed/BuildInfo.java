package unnamed;

// The server choice screen under the name the login screens use.
public final class BuildInfo extends ServerListScreen {
}
