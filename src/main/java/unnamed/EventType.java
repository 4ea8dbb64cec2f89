package unnamed;

// Event overlay of the map (counter of the running event); S->C -96 ends the event.
public final class EventType {
    private static EventType instance;
    public int counter;
    public boolean visible;

    public static EventType getInstance() {
        if (instance == null) {
            instance = new EventType();
        }
        return instance;
    }

    public void hide() {
        // Only visibility changes; counter keeps its value.
        visible = false;
    }
}
