/*
 * Calls Dispatcher.useTemplate with the sprite's frameIndex and 1.
 */
package unnamed;

final class SoundToggleAction implements Action {
    private final Sprite sprite;
    
    SoundToggleAction(final Sprite sprite) {
        this.sprite = sprite;
    }
    
    public final void execute() {
        Dispatcher.getInstance().useTemplate(this.sprite.frameIndex, 1);
    }
}
