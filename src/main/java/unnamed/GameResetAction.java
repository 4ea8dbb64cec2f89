package unnamed;

final class GameResetAction implements Action {

    GameResetAction(MapView mapView) {
        state = mapView;
    }

    public final void execute() {
        MapView.resetMap(state);
        MapView mapView = state;
        MapView.setHoverX(state, -1);
        MapView.setHoverY(mapView, -1);
        GameCanvas.reset();
    }

    private MapView state;
}
