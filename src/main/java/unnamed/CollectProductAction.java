package unnamed;

// Care-all: collects the ready product of an animal (op 74), then goes on with the next animal.
public final class CollectProductAction implements Action {
    private final FarmScreen farm;
    private final Animal animal;

    public CollectProductAction(FarmScreen farm, Animal animal) {
        this.farm = farm;
        this.animal = animal;
    }

    public final void execute() {
        // The flag is cleared locally before op 74 goes out; onSubAction(10) then moves on to the
        // next animal.
        this.animal.productReady[0] = false;
        ItemPackets.getInstance().collectProduct(FarmScreen.ownerId, this.animal.id);
        this.farm.onSubAction(10, -1);
    }
}
