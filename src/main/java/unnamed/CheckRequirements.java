/*
 * Checks each target item against the held count before sending, so op 91 only goes out when every
 * amount is covered.
 */
package unnamed;

// Quest board: delivers a quest (op 91) when the warehouse holds every required item.
public final class CheckRequirements implements Action {
    private final Quest quest;

    public CheckRequirements(Quest quest) {
        this.quest = quest;
    }

    public final void execute() {
        for (int i = 0; i < this.quest.targets.length; i++) {
            short id = this.quest.targets[i];
            // Ids below 100 are looked up as harvest, the rest as goods; amounts[i] pairs with
            // targets[i].
            ItemData held = id < 100 ? FarmScreen.findHarvest(id) : FarmScreen.findGoods(id);
            if (held == null || held.count < this.quest.amounts[i]) {
                // The first shortfall shows the hint and returns, so nothing is sent.
                GameCanvas.showMessage(Strings.questHint);
                return;
            }
        }
        ItemPackets.getInstance().sendShortE(this.quest.id);
    }
}
