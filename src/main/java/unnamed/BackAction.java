package unnamed;

/** Back action. */
final class BackAction implements Action
{

    /**
     * Sends an amount of 0 and goes back.
     */
    public final void execute()
    {
        PacketWriter.getInstance().sendAmount(0);
        GameCanvas.back();
    }
}
