/*
 * A status effect that adds itself once to the canvas effect list and counts frames in update. It
 * draws the animation found for statusId above the own player, in screen coordinates.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;

// A status shown on an actor (type 2 = on the own player), drawn from the status Animation.
public class SpriteEffect extends Effect {
    public int type;
    public int spriteId;
    public byte stacks;
    public int ticks;

    public SpriteEffect(int type, int spriteId) {
        this.type = type;
        this.spriteId = spriteId;
    }

    public void start() {
        // The contains check stops a second start from adding the effect twice.
        if (!GameCanvas.effects.contains(this)) GameCanvas.effects.addElement(this);
    }

    public boolean update() {
        ticks++;
        return true;
    }

    public void paint(Graphics g) {
        Animation animation = GameDataStore.findStatus(statusId);
        Actor player = GameMidlet.player;
        if (animation == null || player == null) return;
        // Map position times Scale.factor, minus the camera: x 10, factor 2 and camera 5 give 15.
        // The y position uses the player's top edge.
        animation.draw(g, ticks, player.x * Scale.factor - Camera.getInstance().x, (player.y - player.height) * Scale.factor - Camera.getInstance().y);
    }
}
