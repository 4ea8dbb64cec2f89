package unnamed;

// An animal of the open field right of the plots (FarmScreen.maxTile, widened by extraRight).
public class FieldAnimal extends Animal {
    // columns of the field before it is widened
    public static int baseWidth = 5;

    public void init() {
        if (FarmScreen.maxTile != null) {
            this.setArea(FarmScreen.maxTile.x + 12, FarmScreen.maxTile.y + 12, (FarmScreen.fieldWidth - 2) * 24, 2 * 24);
        }
        super.init();
    }
}
