/*
 * Action that clears the actor registry when executed.
 */
package unnamed;

final class DisconnectTask implements Action {
    public final void execute() {
        ActorRegistry.clear();
    }
}
