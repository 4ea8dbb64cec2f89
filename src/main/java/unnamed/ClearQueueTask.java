package unnamed;

// Channel menu entry: empties the lines of the open conversation.
public final class ClearQueueTask implements Action {
    public ClearQueueTask(MenuDialogAction menu) {
    }

    public final void execute() {
        // Clears the open conversation, then closes the menu it was picked from.
        AchievementService.getInstance().clearCurrent();
        GameCanvas.closeMenu();
    }
}
