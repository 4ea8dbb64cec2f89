package unnamed;

// An animal kept in a herd: all animals of one type share the slot id of the first one (FarmScreen.refreshObjectStats).
public class HerdAnimal extends Animal {
    public void init() {
        // The herd area is set before super.init() runs.
        this.areaWidth = 96;
        this.areaHeight = 48;
        super.init();
    }
}
