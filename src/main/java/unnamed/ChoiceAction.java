package unnamed;

// Answers the server's titled farm question (FarmScreen.showTitledMessage).
public final class ChoiceAction implements Action {
    private final int choice;

    public ChoiceAction(int choice) {
        this.choice = choice;
    }

    public final void execute() {
        // The answer is tagged with the current farm owner id.
        ItemPackets.getInstance().sendChoice(FarmScreen.ownerId, this.choice);
    }
}
