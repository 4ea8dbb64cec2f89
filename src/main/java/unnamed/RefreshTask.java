/*
 * Applies a map action's result code and message to the map view held by the given MapInitAction.
 */
package unnamed;

final class RefreshTask implements Action {
   private MapInitAction initAction;
   private final int resultCode;
   private final String message;

   RefreshTask(MapInitAction initAction, int resultCode, String message) {
      this.initAction = initAction;
      this.resultCode = resultCode;
      this.message = message;
   }

   public final void execute() {
      // Cursor X and then Y are set back to their current values before the result is shown.
      MapView.setCursorX(this.initAction.mapView, MapView.getCursorX(this.initAction.mapView));
      MapView.setCursorY(this.initAction.mapView, MapView.getCursorY(this.initAction.mapView));
      MapView.showResult(this.initAction.mapView, this.resultCode, this.message);
   }
}
