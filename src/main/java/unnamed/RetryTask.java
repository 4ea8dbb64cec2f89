/*
 * Action that refreshes the screen; on map 108 it posts event 9 with -1, otherwise it refreshes
 * again and sends count 9.
 */
package unnamed;

final class RetryTask implements Action {
    public final void execute() {
        GameCanvas.refreshScreen();
        if (ActorRegistry.mapId == 108) {
            EventBus.getInstance().post(9, -1);
        } else {
            GameCanvas.refreshScreen();
            PacketWriter.getInstance().sendCount(9);
        }
    }
}
