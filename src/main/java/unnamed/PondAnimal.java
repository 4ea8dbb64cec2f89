package unnamed;

// A pond animal (category 4): feed thrown into the pond sinks (FarmScreen.pools[1]).
public class PondAnimal extends Animal {
    // feed drop the pond animals are eating, -1 = none
    public static int selectedIndex = -1;
    // where the pond starts
    public static Point3D origin;

    public void init() {
        // Without an origin the area keeps its position and only gets the 72 by 24 size;
        // super.init runs after either way.
        if (origin != null) {
            this.setArea(origin.x, origin.y, 72, 24);
        } else {
            this.areaWidth = 72;
            this.areaHeight = 24;
        }
        super.init();
    }
}
