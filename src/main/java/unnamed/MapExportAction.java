/*
 * Places a new item object at the map view's origin, scaled by 24 and carrying the entity's x
 * value, then sets the view's selection to the name given at construction.
 */
package unnamed;

final class MapExportAction implements Action {
    private MapView view;
    private final Entity entity;
    private final String name;

    MapExportAction(MapView view, Entity entity, String name) {
        this.view = view;
        this.entity = entity;
        this.name = name;
    }

    public final void execute() {
        ItemObject item = new ItemObject(1,
                MapView.getOriginX(view) * 24,
                MapView.getOriginY(view) * 24,
                1,
                entity.x);
        Dispatcher.getInstance().placeObject(item);
        MapView.setSelection(view, name);
    }
}
