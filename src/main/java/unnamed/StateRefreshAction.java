/*
 * Calls refresh on the MapView it was given.
 */
package unnamed;

final class StateRefreshAction implements Action {

    StateRefreshAction(MapView mapView) {
        this.mapView = mapView;
    }

    public final void execute() {
        mapView.refresh();
    }

    private MapView mapView;
}
