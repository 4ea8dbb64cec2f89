package unnamed;

final class StateRefreshAction implements Action {

    StateRefreshAction(MapView state) {
        this.state = state;
    }

    public final void execute() {
        state.refresh();
    }

    private MapView state;
}
