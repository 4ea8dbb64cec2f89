/*
 * Passes the choice at its stored index to the battle unless the player's state is 2, in which
 * case execute does nothing.
 */
package unnamed;

import a.GameMidlet;

final class SelectChoiceAction implements Action {
    private Battle owner;
    private final int choiceIndex;

    SelectChoiceAction(Battle owner, int choiceIndex) {
        this.owner = owner;
        this.choiceIndex = choiceIndex;
    }

    public final void execute() {
        if (GameMidlet.player.state != 2) {
            Battle.choose(Battle.choices[this.choiceIndex]);
        }
    }
}
