/*
 * Map object whose paint() draws a fixed HUD or farm element chosen by its kind. Negative kinds
 * are first culled horizontally using size as a pixel width centred on the anchor. Each listed
 * kind reads shared FarmScreen, ActorRegistry or selection state. Kinds -8 and -7 draw the slot at
 * this object's position from FarmScreen's left or right slot list. Kinds not listed in the switch
 * draw nothing.
 */
package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class MapObject extends GameObject {
    public int kind;
    public short size;

    public MapObject() {
        this.layer = 1;
    }

    /**
     * Unlike the no-argument constructor, this one also sets kind, position and size; both put the
     * object on layer 1.
     */
    public MapObject(int kind, int tileX, int tileY, int size) {
        this.layer = 1;
        this.kind = kind;
        this.x = tileX;
        this.y = tileY;
        this.size = (short)size;
    }

    public void paint(Graphics g) {
        // Early return: negative kind with viewport culling
        if (kind < 0) {
            // Half of size on each side of the anchor; a size of 0 culls only when the anchor
            // itself is outside the view.
            int rightX = x * GameObject.tileSize + size / 2;
            int leftX = x * GameObject.tileSize - size / 2;
            if (rightX < Camera.getInstance().x || leftX > Camera.getInstance().x + GameCanvas.screenWidth) {
                return;
            }
        }

        int px = x * GameObject.tileSize;
        int py = y * GameObject.tileSize;

        switch (kind) {
            case -10:
            case -3:
                // Anchor 40 is BOTTOM|RIGHT, so the banner sits up and to the left of the point.
                g.drawImage(FarmScreen.bannerImage, px, py, 40);
                return;

            case -9:
                // Without a HUD nothing is drawn; with one, image 900 goes below the shadow,
                // offset by the HUD height minus 10.
                if (GameCanvas.hud != null) {
                    g.drawImage(ActorRegistry.shadowImage, px, py, 3);
                    GameDataStore.drawImageOf(g, 900, px, py + GameCanvas.hud.height - 10, 33);
                }
                break;

            case -8:
                paintItems(g, px, py, FarmScreen.leftSlots);
                return;

            case -7:
                paintItems(g, px, py, FarmScreen.rightSlots);
                return;

            case -6:
                FarmScreen.buttonIcon.draw(0, px, py, 0, 3, g);
                if (PondAnimal.selectedIndex != -1) {
                    FarmScreen.buttonIcon.draw(1, px, py, 0, 3, g);
                }
                return;

            case -5:
                FarmScreen.panelIcon.draw(0, px, py, 0, 3, g);
                if (CoopAnimal.selectedIndex != -1) {
                    FarmScreen.panelIcon.draw(2, px, py, 0, 3, g);
                }
                return;

            case -2:
                if (FarmScreen.mode != -1) {
                    // The fourth draw argument is 2 while the player's state is Actor.ACTIVE and 0
                    // otherwise.
                    int modeFrame = GameMidlet.player.state == Actor.ACTIVE ? 2 : 0;
                    FarmScreen.markerIcon.draw(FarmScreen.frame, px, py, modeFrame, 3, g);
                }
                return;

            // Kind 0 draws image 243 with anchor BOTTOM|HCENTER.
            case 0:
                GameDataStore.drawImageOf(g, 243, px, py, 33);
                return;
        }
    }

    // Draws the item in the slot at this position, plus its second image while a matching object has a positive count.
    private static void paintItems(Graphics g, int px, int py, Vector slots) {
        // Compares scaled slot coordinates with the pixel anchor, so only the slot at this
        // object's tile matches.
        for (int i = 0; i < slots.size(); i++) {
            Point3D loc;
            if ((loc = (Point3D) slots.elementAt(i)).x * GameObject.tileSize == px && loc.y * GameObject.tileSize == py) {
                AnimalType unit;
                // slotSprite -1 skips the base image, but the full image below is still checked
                // and can draw.
                if ((unit = GameData.findAnimalType(loc.z)).slotSprite != -1) {
                    GameDataStore.drawImageOf(g, unit.slotSprite, px, py, 3);
                }
                // Returns after the first animal that matches; with no match the scan goes on to
                // later slots, so several slots at one position can each draw.
                for (int j = 0; j < FarmScreen.animals.size(); j++) {
                    Animal obj;
                    if ((obj = (Animal) FarmScreen.animals.elementAt(j)).typeId == loc.z && obj.pendingHarvest > 0) {
                        GameDataStore.drawImageOf(g, unit.slotFullSprite, px, py, 3);
                        return;
                    }
                }
            }
        }
    }
}
