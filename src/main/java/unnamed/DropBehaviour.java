/*
 * Moves one feed drop each frame in two phases. Until it lands, it moves by its speed, and a
 * gravity step adds 1 to its vertical speed each update. After landing, it keeps one eater chosen
 * from the drop's pool and walks that animal to the drop. Within 8 units it removes the drop from
 * its pool and the particles, sets the animal idle and sends the item use.
 */
package unnamed;

// Moves a feed drop: it falls to its ground line, then the nearest animal of its pool walks there and eats it.
public final class DropBehaviour {
    private final FeedDrop drop;
    private boolean landed;
    private Animal eater;

    public DropBehaviour(FeedDrop drop) {
        this.drop = drop;
    }

    public final void update() {
        FeedDrop d = this.drop;
        if (!this.landed) {
            d.x += d.speedX;
            d.y += d.speedY;
            d.speedY++;
            // Landing needs downward speed, so a drop thrown upward first rises and then falls; it
            // is snapped onto groundY.
            if (d.speedY > 0 && d.y >= d.groundY) {
                d.y = d.groundY;
                d.speedX = 0;
                d.speedY = 0;
                this.landed = true;
            }
            return;
        }
        // The pool is whichever of the two holds the drop, and a drop found in neither counts as
        // pool 1.
        int pool = FarmScreen.pools[0].contains(d) ? 0 : 1;
        // A new eater is chosen if the old one has left the animal list; with no eligible animal
        // the drop waits on the ground.
        if (this.eater == null || !FarmScreen.animals.contains(this.eater)) {
            this.eater = this.findEater(pool);
            if (this.eater == null) {
                return;
            }
            if (this.eater instanceof PondAnimal) {
                PondAnimal.selectedIndex = FarmScreen.pools[pool].indexOf(d);
            } else if (this.eater instanceof CoopAnimal) {
                CoopAnimal.selectedIndex = FarmScreen.pools[pool].indexOf(d);
            }
        }
        Animal a = this.eater;
        if (GameUtil.distance(a.x, a.y, d.x, d.y) > 8) {
            // A walk starts only if the animal is not already in state 1 and has a destination
            // point to reuse.
            if (a.state != 1 && a.destination != null) {
                a.destination.x = d.x;
                a.destination.y = d.y;
                a.facing = d.x > a.x ? 0 : Actor.transformMirror;
                a.beginMove();
                a.state = 1;
            }
            return;
        }
        // eaten: the item is used on the animal (op 65); the reply updates the stock
        FarmScreen.pools[pool].removeElement(d);
        ActorRegistry.particles.removeElement(d);
        // The trough marker is cleared only once the pool is empty, so it stays while other drops
        // remain.
        if (FarmScreen.pools[pool].size() == 0) {
            if (a instanceof PondAnimal) {
                PondAnimal.selectedIndex = -1;
            } else if (a instanceof CoopAnimal) {
                CoopAnimal.selectedIndex = -1;
            }
        }
        a.startIdle();
        ItemPackets.getInstance().useItem(FarmScreen.ownerId, a.slot, d.itemId);
    }

    // The nearest animal fed from this pool: pool 0 barn animals (category 1), pool 1 the others.
    private Animal findEater(int pool) {
        Animal best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < FarmScreen.animals.size(); i++) {
            Animal a = (Animal) FarmScreen.animals.elementAt(i);
            AnimalType type = GameData.findAnimalType(a.typeId);
            // Skips animals of the other category and those at fullness 100 or more; on equal
            // distance the earlier animal wins.
            if (type == null || (type.category == 1) != (pool == 0) || a.fullness >= 100) {
                continue;
            }
            int dist = GameUtil.distance(a.x, a.y, this.drop.x, this.drop.y);
            if (dist < bestDistance) {
                bestDistance = dist;
                best = a;
            }
        }
        return best;
    }
}
