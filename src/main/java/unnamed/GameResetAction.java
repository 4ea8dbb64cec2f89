/*
 * Resets the map view, clears both cursor coordinates to -1, then closes the menu.
 */
package unnamed;

final class GameResetAction implements Action {

    GameResetAction(MapView mapView) {
        view = mapView;
    }

    public final void execute() {
        MapView.resetMap(view);
        MapView.setCursorX(view, -1);
        MapView.setCursorY(view, -1);
        GameCanvas.closeMenu();
    }

    private MapView view;
}
