/*
 * Loads mapId into a MapView. If a cursor cell is set, the player and camera move there first. It
 * then flags the map ready and dirty and posts a RefreshTask message that carries the map's id and
 * name.
 */
package unnamed;

import a.GameMidlet;

final class MapInitAction implements Action {

    MapInitAction(MapView view, int mapId, String mapName) {
        this.view = view;
        this.mapView = view;
        this.mapId = mapId;
        this.mapName = mapName;
    }

    public final void execute() {
        MapView.clearTarget(view);
        if (MapView.getCursorX(view) != -1) {
            MapView.setCursorX(view, MapView.getCursorX(view));
            MapView.setCursorY(view, MapView.getCursorY(view));
            // Cells are 24 units wide, so cell 3 puts the player at 72; the camera target
            // multiplies that by Scale.factor.
            GameMidlet.player.x = MapView.getCursorX(view) * 24;
            GameMidlet.player.y = MapView.getCursorY(view) * 24;
            Camera.getInstance().setTarget(GameMidlet.player.x * Scale.factor, GameMidlet.player.y * Scale.factor);
        }
        MapView.ready = true;
        MapView.dirty = true;
        MapView.loadMap(view, mapId);
        view.message = new MenuItem(Strings.MAP_INIT_KEY, new RefreshTask(this, mapId, mapName));
        view.pendingDialog = null;
        view.activeOverlay = null;
    }

    private final int mapId;
    private final String mapName;
    final MapView view;
    final MapView mapView;
}
