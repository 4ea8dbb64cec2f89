package unnamed;

final class GameResetAction implements Action {

    GameResetAction(MapView mapView) {
        view = mapView;
    }

    public final void execute() {
        MapView.resetMap(view);
        MapView.setHoverX(view, -1);
        MapView.setHoverY(view, -1);
        GameCanvas.reset();
    }

    private MapView view;
}
