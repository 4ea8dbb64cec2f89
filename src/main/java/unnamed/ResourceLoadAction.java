package unnamed;

final class ResourceLoadAction implements Action {

    ResourceLoadAction(ResourceLoadTask config) {
        this.config = config;
    }

    public final void execute() {
        PacketWriter.getInstance().sendShortAndByte(config.level, config.slot);
    }

    private ResourceLoadTask config;
}
