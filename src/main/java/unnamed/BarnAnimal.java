package unnamed;

// A barn animal (category 1): its product slots start at origin (FarmScreen.leftSlots).
public class BarnAnimal extends Animal {
    public static Point3D origin = new Point3D();

    public void init() {
        // The slot row starts 24 below origin and holds three 24-wide slots (72 x 24).
        this.setArea(origin.x, origin.y + 24, 3 * 24, 24);
        super.init();
    }
}
