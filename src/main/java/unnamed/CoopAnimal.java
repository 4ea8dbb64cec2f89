package unnamed;

// A coop animal (category 2): its product slots start at origin (FarmScreen.rightSlots).
public class CoopAnimal extends Animal {
    // columns of the coop before it is widened by extraLeft
    public static int baseWidth = 3;
    public static Point3D origin = new Point3D();
    // feed drop the coop animals are eating, -1 = none (drawn as a filled trough)
    public static int selectedIndex = -1;

    public void init() {
        // The area starts one 24-pixel row below origin and spans coopWidth-1 cells, e.g.
        // coopWidth 4 gives 72 wide.
        this.setArea(origin.x, origin.y + 24, (FarmScreen.coopWidth - 1) * 24, 24);
        super.init();
    }
}
