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
      MapView.setOffsetX(this.initAction.mapView, MapView.getOffsetX(this.initAction.mapView));
      MapView.setOffsetY(this.initAction.mapView, MapView.getOffsetY(this.initAction.mapView));
      MapView.showResult(this.initAction.mapView, this.resultCode, this.message);
   }
}
