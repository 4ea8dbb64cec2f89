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
        if (!GameCanvas.effects.contains(this)) GameCanvas.effects.addElement(this);
    }

    public boolean update() {
        ticks++;
        return true;
    }

    public void paint(Graphics g) {
        Animation a = GameDataStore.findStatus(statusId);
        Actor w = GameMidlet.world;
        if (a == null || w == null) return;
        a.draw(g, ticks, w.x * Scale.factor - Camera.getInstance().x, (w.y - w.height) * Scale.factor - Camera.getInstance().y);
    }
}
