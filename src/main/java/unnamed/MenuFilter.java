/*
 * Removes from a command list the farm commands that cannot be used right now, leaving the others
 * in order. Command 10 needs at least one animal, command 8 at least one seed, and command 9 needs
 * a player whose id equals FarmScreen.ownerId.
 */
package unnamed;

import java.util.Vector;

import a.GameMidlet;

// Drops the farm menu commands that cannot be used now.
public final class MenuFilter {
    public static void filter(Vector items) {
        boolean owner = GameMidlet.player != null && GameMidlet.player.id == FarmScreen.ownerId;
        // Walking from the end means removing an element never shifts one that has not yet been
        // checked.
        for (int i = items.size() - 1; i >= 0; i--) {
            MenuItem item = (MenuItem) items.elementAt(i);
            // Null entries are kept in the list.
            if (item == null) {
                continue;
            }
            if (item.value == 10 && FarmScreen.animals.size() == 0
                    || item.value == 8 && FarmScreen.getSeeds().size() == 0
                    || item.value == 9 && !owner) {
                items.removeElementAt(i);
            }
        }
    }
}
