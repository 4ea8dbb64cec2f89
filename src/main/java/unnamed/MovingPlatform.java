/*
 * Animates an image that slides left along the map's lower edge while the player waits. activate
 * loads the image from the sprite archive, places it 300 units right of the static camera point,
 * blocks player input and sets Camera.snapping. update moves it left by travel each frame,
 * lowering travel one step at a time down to 0. At the stop it moves the player to that spot,
 * restores input and may open a guide dialog. It then speeds up leftward until it passes the
 * camera, which clears active. The static fields are shared by every instance.
 */
package unnamed;

import a.GameMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MovingPlatform {
    private int startX;

    private int startY;
    private int travel;
     private int pause;
    private int tick;
    private static byte direction;

    private static byte mode;

    public static Point3D camera;

    public static boolean active = false;

    private static boolean alerted = false;

    private Image image;

    /**
     * Archive entry name looked up in activate, decoded once when the class loads.
     */
    private static final String imageKey = unscramble(prepareChars(""));


    public MovingPlatform() {
    }


    /**
     * Returns early if a slide is already active or player input is already -1. Setting inputState
     * to -1 below also blocks a second activate until update restores it. In mode 1 the player's
     * input is locked as well.
     */
    public final void activate(byte newMode) {
        if (active || GameMidlet.player.inputState == -1) {
            return;
        }
        ResourceArchive.load(Strings.spriteArchive);
        this.image = ResourceArchive.getImage(imageKey);
        if (this.image == null) {
            this.image = Image.createImage(1, 1); // blank placeholder: the archive reads nothing
        }
        ResourceArchive.release();
        mode = newMode;
        if (newMode == 1) {
            // In mode 1 both camera position and goal are set to the point centred on screen, then
            // shifted 300 px further left.
            Camera.getInstance().x = Camera.getInstance().targetX = (camera.x * Scale.factor) - GameCanvas.centerX - 300;
        }
        this.startY = (ActorRegistry.mapHeight * ActorRegistry.tileSize) + ((GameCanvas.inputMode != 0 ? GameCanvas.bottomBarHeight : 0) / Scale.factor) + (20 * Scale.factor);
        this.startX = camera.x + 300;
        this.pause = 15;
        this.travel = 15;
        this.tick = 0;
        direction = 1;
        active = true;
        GameMidlet.player.inputState = -1;
        Camera.snapping = true;
        alerted = false;
        if (mode == 1) {
            GameMidlet.player.inputLocked = true;
        }
    }


    public final void update() {
        // Taken together, these conditions fire once per slide, on the first frame where direction
        // and mode are both -1. That frame sends count 8 and locks input again.
        if (((direction == 1 && mode == 1) || (direction == -1 && mode == -1)) && mode == -1 && !alerted) {
            PacketWriter.getInstance().sendCount(8);
            GameMidlet.player.inputLocked = true;
            alerted = true;
        }
        this.startX -= this.travel;
        // tick grows by |pause - travel/2| each frame, and every 20 it lowers travel by direction.
        // At the start |15 - 7| = 8, so travel drops every third frame.
        this.tick += GameUtil.absolute(this.pause - (this.travel / 2));
        if (this.tick >= 20) {
            this.tick = 0;
            this.travel -= direction;
            // travel reaching 0 is the stop. direction turns to -1, so later ticks raise travel
            // again and the image speeds away to the left.
            if (this.travel == 0) {
                direction = -1;
                this.pause = 8;
                GameMidlet.player.moveTo(this.startX, camera.y);
                GameMidlet.player.inputState = 0;
                Camera.snapping = false;
                GameMidlet.player.inputLocked = false;
                Connection2 connection;
                // Guide dialogs appear only when guides are enabled and the connection is running.
                // The choice depends on the map id, and for maps 25 and 23 also on mode 1.
                if (GameCanvas.guideEnabled && (connection = Connection2.getInstance()).running) {
                    if (ActorRegistry.mapId == 9) {
                        GameCanvas.activeDialog = new Dialog();
                        GameCanvas.activeDialog.showGuideForMap9();
                    } else if (mode == 1 && ActorRegistry.mapId == 25) {
                        GameCanvas.activeDialog = new Dialog();
                        GameCanvas.activeDialog.showGuide(Battle.currentTopic);
                    } else if (ActorRegistry.mapId == 13 && Dialog.guideStep < 8) {
                        GameCanvas.activeDialog = new Dialog();
                        GameCanvas.activeDialog.showGuideForMap13();
                    } else if (mode == 1 && ActorRegistry.mapId == 23) {
                        GameCanvas.activeDialog = new Dialog();
                        GameCanvas.activeDialog.showGuideForMap23();
                    }
                }
            }
        }
        // Deactivates once (startX + 58) scaled falls left of the camera's x. In mode -1 the menu
        // is closed too.
        if ((this.startX + 58) * Scale.factor < Camera.getInstance().x) {
            active = false;
            if (mode == -1) {
                GameCanvas.closeMenu();
            }
        }
    }


    /**
     * Anchor 17 is HCENTER|TOP, and the image height is subtracted, so the image's bottom sits at
     * startY + bob. While travel is above 1, bob alternates between 1 and 0 every three frames.
     */
    public final void paint(Graphics graphics) {
        int bob = 0;
        if (this.travel > 1) {
            bob = GameCanvas.frameCount % 6 < 3 ? 1 : 0;
        }
        graphics.drawImage(this.image, this.startX * Scale.factor, ((this.startY + bob) * Scale.factor) - this.image.getHeight(), 17);
    }


    /**
     * Returns the string's characters, XOR-flipping the single one when there is exactly one.
     */
    private static char[] prepareChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 4);
        }
        return chars;
    }


    // Decodes an obfuscated string literal with a 7-byte XOR key
    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            chars[i] = (char) (chars[i] ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 4 : ')' : ')' : '+' : 'L' : '<' : 7));
        }
        // Interned so equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
