package unnamed;

// An animal of the open field right of the plots (FarmScreen.fieldOrigin, widened by extraRight).
public class FieldAnimal extends Animal {
    // columns of the field before it is widened
    public static int baseWidth = 5;

    public void init() {
        if (FarmScreen.fieldOrigin != null) {
            // Without a field origin the area is left untouched. A field 5 wide gives an area of
            // 72 by 48 pixels, starting 12 pixels in.
            this.setArea(FarmScreen.fieldOrigin.x + 12, FarmScreen.fieldOrigin.y + 12, (FarmScreen.fieldWidth - 2) * 24, 2 * 24);
        }
        super.init();
    }
}
