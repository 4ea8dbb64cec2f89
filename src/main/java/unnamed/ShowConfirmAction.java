package unnamed;

/** Shows the confirmation prompt. */
final class ShowConfirmAction implements Action
{

    /**
     * Shows the prompt with a back action.
     */
    public final void execute()
    {
        GameCanvas.showMessage(Strings.confirmPrompt, new BackAction());
    }
}
