package unnamed;

// A flag on the map (packet -74, readMarkerList).
public final class MapMarker {
    public int id;
    public byte kind;
    /**
     * Map pixels before scaling; paint multiplies them by Scale.factor.
     */
    public int x;
    public int y;
    public boolean visible;
}
