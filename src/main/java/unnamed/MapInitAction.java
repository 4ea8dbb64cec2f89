package unnamed;

import a.GameMidlet;

final class MapInitAction implements Action {

    MapInitAction(MapView state, int mapId, String mapName) {
        this.state = state;
        this.mapView = state;
        this.mapId = mapId;
        this.mapName = mapName;
    }

    public final void execute() {
        MapView.clearTarget(state);
        if (MapView.getCursorX(state) != -1) {
            MapView.setCursorX(state, MapView.getCursorX(state));
            MapView.setCursorY(state, MapView.getCursorY(state));
            GameMidlet.world.x = MapView.getCursorX(state) * 24;
            GameMidlet.world.y = MapView.getCursorY(state) * 24;
            Camera.getInstance().setTarget(GameMidlet.world.x * Scale.factor, GameMidlet.world.y * Scale.factor);
        }
        MapView.ready = true;
        MapView.dirty = true;
        MapView.loadMap(state, mapId);
        state.message = new MenuItem(Strings.MAP_INIT_KEY, new RefreshTask(this, mapId, mapName));
        state.pendingDialog = null;
        state.activeOverlay = null;
    }

    private final int mapId;
    private final String mapName;
    final MapView state;
    final MapView mapView;
}
