package unnamed;

import a.GameMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpinWheel extends BaseScreen {

    private static final String[] labels3;

    private BaseScreen parent;
    private int angleOffset;
    private int radius;
    private int spinFrames;
    private boolean resultPending;
    private boolean resolving;
    private boolean armed = false;
    private long spinStartTime = 0;
    private MenuItem stopCommand;
    private MenuItem bonusCommand;
    private MenuItem spinCommand;
    private int pointerAngle;
    private int sectorSize;
    private int sectorCount;
    private int stopAngle;
    private Point3D center;
    private Vector results = new Vector();
    private short betId;
    private Image slotImage;
    private Image pegImage;
    private Image dimImage;
    private SparkEffect sparkEffect;
    private boolean[] revealed;
    private Vector sparks;
    private Image wheelImage;
    private static SpinWheel instance;

    public static SpinWheel getInstance() {
        if (instance == null) {
            return (instance = new SpinWheel());
        }
        return instance;
    }

    public SpinWheel() {
        ResourceArchive.load(Strings.archivePath);
        slotImage = orBlank(ResourceArchive.getImage(""), 1, 1);
        wheelImage = orBlank(ResourceArchive.getImage(labels3[2]), 64, 62);
        dimImage = orBlank(ResourceArchive.getImage(""), 1, 1);
        sparkEffect = SparkEffect.create(labels3[1], 11 * Scale.factor, 11 * Scale.factor);
        pegImage = orBlank(ResourceArchive.getImage(labels3[3]), 1, 1);
        ResourceArchive.release();
        
        radius = GameCanvas.screenWidth < 200 ? 80 : 90;
        center = new Point3D(GameCanvas.screenWidth, GameCanvas.centerY);
        sectorSize = 30;
        sectorCount = 360 / sectorSize;
        
        spinCommand = new MenuItem(Strings.spinButton, 0);
        stopCommand = new MenuItem(Strings.stopButton, 1);
        bonusCommand = new MenuItem(Strings.bonusButton, 2);
        
        centerCommand = spinCommand;
        pointerAngle = 90;
        revealed = new boolean[3];
        sparks = new Vector();
    }

    // missing art: a transparent placeholder of the size the painter cuts from
    private static Image orBlank(Image image, int width, int height) {
        return image != null ? image : Image.createRGBImage(new int[width * height], width, height, true);
    }

    public final void attach(BaseScreen parent, short betId) {
        this.parent = parent;
        this.betId = betId;
        GameCanvas.keysHeld[5] = false;
        super.show();
    }

    public final void update() {
        parent.update();
        
        if (spinFrames > 0) {
            angleOffset -= spinFrames;
            
            if (angleOffset < 0) {
                angleOffset += 7200;
            }
            
            if (spinFrames < 10) {
                if ((angleOffset / 20) % 30 == 0) {
                    spinFrames = 0;
                }
            } else {
                spinFrames--;
            }
            
            if (GameCanvas.frame % 8 == 4) {
                int sector = GameUtil.randomInt(sectorCount);
                int angle = angleOffset / 20 + sector * sectorSize;
                
                if (angle > 360) {
                    angle -= 360;
                }
                
                int cosVal = GameUtil.cosFixed(GameUtil.normalizeAngle(angle));
                int sinVal = GameUtil.sinFixed(GameUtil.normalizeAngle(angle));
                int offsetX = (radius * cosVal) >> 10;
                int offsetY = (-radius * sinVal) >> 10;
                spawnSparks(center.x + offsetX, center.y + offsetY);
            }
        } else if (resultPending) {
            resultPending = false;
            resolving = true;
            armed = false;
            spinStartTime = System.currentTimeMillis() / 100L;
            
            for (int i = 0; i < results.size(); i++) {
                ResultItem item = (ResultItem) results.elementAt(i);
                int angle = (i == 0) ? 150 : ((i == 1) ? 180 : 210);
                int cosVal = GameUtil.cosFixed(GameUtil.normalizeAngle(angle));
                int sinVal = GameUtil.sinFixed(GameUtil.normalizeAngle(angle));
                int offsetX = (radius * cosVal) >> 10;
                int offsetY = (-radius * sinVal) >> 10;
                item.x = center.x + offsetX;
                item.y = center.y + offsetY;
            }
        }
        
        if (centerCommand == stopCommand) {
            int count = 0;
            for (int i = 0; i < revealed.length; i++) {
                if (revealed[i]) {
                    count++;
                }
            }
            if (count == 3) {
                centerCommand = bonusCommand;
            }
        }
        
        for (int i = 0; i < sparks.size(); i++) {
            Cell cell = (Cell) sparks.elementAt(i);
            cell.x += cell.vx;
            
            if (cell.vx > 1 || cell.vx < -1) {
                cell.vx -= cell.vx / GameUtil.absolute(cell.vx);
            }
            
            cell.y += cell.vy;
            cell.vy++;
            cell.age++;
            
            if (cell.age > 20) {
                sparks.removeElementAt(i--);
            }
        }
        
        if (resolving) {
            for (int i = 0; i < results.size(); i++) {
                if (!revealed[i] && System.currentTimeMillis() / 100L - spinStartTime > (i + 1) * 5) {
                    revealed[i] = true;
                    ResultItem item = (ResultItem) results.elementAt(i);
                    spawnSparks(item.x, item.y);
                }
            }
        }
    }

    private void spawnSparks(int x, int y) {
        for (int i = 0; i < 10; i++) {
            int dir = 1;
            if (i % 2 == 0) {
                dir = -1;
            }
            
            Cell cell = new Cell(x, y);
            cell.age = 0;
            cell.vx = dir * (GameUtil.randomInt(80) / 10);
            cell.vy = -GameUtil.randomInt(70) / 10;
            sparks.addElement(cell);
        }
    }

    public final void handleInput() {
        if (!resolving) {
            if (GameCanvas.canvas.getState() == 1) {
                if (GameCanvas.leftDown) {
                    GameCanvas.keysHeld[5] = true;
                }
                if (GameCanvas.rightDown) {
                    GameCanvas.keyTapped[5] = true;
                }
            }
            
            if (GameCanvas.keysHeld[5] && !resultPending && armed) {
                if (pointerAngle < 270) {
                    pointerAngle += 3;
                }
            } else {
                if (pointerAngle > 90) {
                    pointerAngle -= 3;
                }
            }
            
            if (GameCanvas.keyTapped[5]) {
                if (pointerAngle > 90) {
                    if (!resultPending && armed) {
                        stopAngle = pointerAngle;
                        PacketWriter.getInstance().sendShortPair(betId, stopAngle - 90);
                        GameCanvas.commitSpin();
                    }
                }
                GameCanvas.keyTapped[5] = false;
            }
        }
        
        super.handleInput();
    }

    public final void showResult(int actorId, int spinDuration, Vector results) {
        if (actorId != GameMidlet.player.id) {
            Actor actor = ActorRegistry.findActor(actorId);
            if (actor != null) {
                showResults(results, actor, spinDuration + 100 + 20);
            }
        } else {
            centerCommand = stopCommand;
            this.results = results;
            spinFrames = 100 + (stopAngle - 90);
            resultPending = true;
            GameCanvas.beginSpin();
        }
    }

    private static void showResults(Vector results, Actor actor, int duration) {
        for (int i = 0; i < results.size(); i++) {
            ResultItem item = (ResultItem) results.elementAt(i);
            String text = "";
            
            switch (item.type) {
                case 2:
                    int newTotal = actor.stats[0] + item.gold;
                    text = new StringBuffer().append(item.gold).append(Strings.scoreLabel).toString();
                    actor.setCoins(newTotal);
                    duration += 20;
                    break;
                    
                case 3:
                    text = new StringBuffer().append(item.exp).append(labels3[4]).toString();
                    actor.setGems(actor.gems + item.exp);
                    duration += 20;
                    break;
                    
                case 4:
                    text = new StringBuffer().append(item.points).append(Strings.gemLabel).toString();
                    actor.stats[2] += item.points;
                    duration += 20;
                    break;
                    
                case 1:
                    Sprite sprite = GameDataStore.getObject(item.itemId);
                    Region region = GameDataStore.tiles[sprite.imageIndex];
                    int srcX = region.x * Scale.factor;
                    int srcY = region.y * Scale.factor;
                    int srcW = region.width * Scale.factor;
                    int srcH = region.height * Scale.factor;
                    Image img = GameDataStore.getRecord(region.sheetId).image;
                    Image cropped = GameUtil.cropImage(srcX, srcY, srcW, srcH, img);
                    GameCanvas.drawSprite(0, actor.x, actor.y - 50, cropped, duration);
                    break;
            }
            
            if (!text.equals("")) {
                GameCanvas.showText(text, actor.x, actor.y - 50, 1, duration);
            }
        }
    }

    public final void paint(Graphics g) {
        parent.paintOverlay(g);
        GameCanvas.renderHud(g);
        
        int baseAngle = angleOffset / 20;
        int i = 0;
        
        int angle;
        int cosVal;
        int sinVal;
        int offsetX;
        int offsetY;
        
        // Draw pegs
        i = 0;
        while (i < sectorCount) {
            angle = baseAngle + i * sectorSize;
            
            if (angle > 360) {
                angle -= 360;
            }
            
            if (angle >= 82 && angle <= 278) {
                cosVal = GameUtil.cosFixed(GameUtil.normalizeAngle(angle));
                sinVal = GameUtil.sinFixed(GameUtil.normalizeAngle(angle));
                offsetX = (radius * cosVal) >> 10;
                offsetY = (-radius * sinVal) >> 10;
                g.drawImage(pegImage, center.x + offsetX, center.y + offsetY, 3);
            }
            i++;
        }
        
        // Draw results text
        if (resolving) {
            for (i = 0; i < results.size(); i++) {
                long elapsed = System.currentTimeMillis() / 100L - spinStartTime;
                
                if (elapsed > (i + 1) * 5) {
                    ResultItem item = (ResultItem) results.elementAt(i);
                    
                    switch (item.type) {
                        case 2:
                            GameCanvas.font.drawText(g, Strings.scoreLabel, item.x, item.y - (Scale.lineHeight / 2), 2);
                            GameCanvas.font.drawText(g, new StringBuffer().append(item.gold).toString(), item.x - 17, item.y - 8, 1);
                            break;
                            
                        case 3:
                            GameCanvas.font.drawText(g, labels3[0], item.x, item.y - (Scale.lineHeight / 2), 2);
                            GameCanvas.font.drawText(g, new StringBuffer().append(item.exp).toString(), item.x - 17, item.y - 8, 1);
                            break;
                            
                        case 4:
                            GameCanvas.font.drawText(g, Strings.gemLabel, item.x, item.y - (Scale.lineHeight / 2), 2);
                            GameCanvas.font.drawText(g, new StringBuffer().append(item.points).toString(), item.x - 17, item.y - 8, 1);
                            break;
                            
                        case 1:
                            GameDataStore.getObject(item.itemId).drawAt(g, item.x, item.y, 3);
                            GameCanvas.font.drawText(g, item.text, item.x - 17, item.y - 7, 1);
                            break;
                    }
                }
            }
        }
        
        // Draw slots
        int slotCounter = 0;
        i = 0;
        while (i < sectorCount) {
            angle = baseAngle + i * sectorSize;
            
            if (angle > 360) {
                angle -= 360;
            }
            
            if (angle >= 82 && angle <= 278) {
                cosVal = GameUtil.cosFixed(GameUtil.normalizeAngle(angle));
                sinVal = GameUtil.sinFixed(GameUtil.normalizeAngle(angle));
                offsetX = (radius * cosVal) >> 10;
                offsetY = (-radius * sinVal) >> 10;
                
                long elapsed = System.currentTimeMillis() / 100L - spinStartTime;
                
                if (resolving && angle >= 150 && angle <= 210 && (elapsed > (slotCounter + 1) * 5 || elapsed <= (slotCounter + 1) * 5 - 5)) {
                    slotCounter++;
                } else {
                    g.drawImage(dimImage, center.x + offsetX, center.y + offsetY, 3);
                }
                
                g.drawImage(slotImage, center.x + offsetX, center.y + offsetY, 3);
            }
            i++;
        }
        
        // Draw wheel center
        g.drawRegion(wheelImage, 0, 0, 64, 62, 0, center.x, center.y, 40);
        g.drawRegion(wheelImage, 0, 0, 64, 62, 1, center.x, center.y, 24);
        
        int cosVal2 = GameUtil.cosFixed(GameUtil.normalizeAngle(pointerAngle));
        int sinVal2 = GameUtil.sinFixed(GameUtil.normalizeAngle(pointerAngle));
        offsetX = ((radius / 3 + 2) * cosVal2) >> 10;
        offsetY = (-(radius / 3 + 2) * sinVal2) >> 10;
        
        int midAngle;
        if ((midAngle = pointerAngle + 90) > 360) {
            midAngle -= 360;
        }
        
        int cosMid = GameUtil.cosFixed(GameUtil.normalizeAngle(midAngle));
        int sinMid = GameUtil.sinFixed(GameUtil.normalizeAngle(midAngle));
        int rightX = (6 * cosMid) >> 10;
        int rightY = (-6 * sinMid) >> 10;
        
        midAngle = pointerAngle - 90;
        if (midAngle < 0) {
            midAngle += 360;
        }
        
        int cosMid2 = GameUtil.cosFixed(GameUtil.normalizeAngle(midAngle));
        int sinMid2 = GameUtil.sinFixed(GameUtil.normalizeAngle(midAngle));
        int leftX = (6 * cosMid2) >> 10;
        int leftY = (-6 * sinMid2) >> 10;
        
        g.setColor(14483456);
        g.fillTriangle(center.x + offsetX, center.y + offsetY, center.x + rightX, center.y + rightY, center.x + leftX, center.y + leftY);
        g.fillRoundRect(center.x - 6, center.y - 6, 12, 12, 12, 12);
        
        // Draw sparks
        if (resolving || spinFrames > 0) {
            for (i = 0; i < sparks.size(); i++) {
                Cell cell = (Cell) sparks.elementAt(i);
                sparkEffect.draw(cell.age / 5, cell.x, cell.y, 0, 3, g);
            }
        }
        
        super.paint(g);
    }

    public final void onCommand(int id, int data) {
        switch (id) {
            case 0:
                armed = true;
                break;
                
            case 1:
                break;
                
            case 2:
                parent.show();
                resolving = false;
                centerCommand = spinCommand;
                
                for (int i = 0; i < 3; i++) {
                    revealed[i] = false;
                }
                
                sparks.removeAllElements();
                showResults(results, GameMidlet.player, 0);
                break;
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x54);
        }
        return chars;
    }

    private static String fromScrambled(char[] scrambled) {
        int len = scrambled.length;
        char[] chars = scrambled;
        int i = 0;
        while (len > i) {
            chars[i] = (char)(chars[i] ^
            (i % 7 == 0 ? 95 :
            i % 7 == 1 ? 93 :
            i % 7 == 2 ? 101 :
            i % 7 == 3 ? 18 :
            i % 7 == 4 ? 36 :
            i % 7 == 5 ? 76 : 84));
            i++;
        }
        return new String(chars).intern();
    }

    static {
        // Decodes the label table from length-prefixed encoded fragments
        String[] labels = {"", "", "", "", ""};
        int i = 0;
        String encodedString = "";
        int codeLen = "".length();
        char corelen = '\u0002';
        int codeIndex = -1;
        
        decode:
        while (codeLen > 0) {
            codeIndex++;
            String fragment = encodedString.substring(codeIndex, codeIndex + corelen);
            int pass = -1;
            
            while (true) {
                String decoded = fromScrambled(toScrambledChars(fragment));
                
                switch (pass) {
                    case 0:
                        labels[i++] = decoded;
                        if ((codeIndex += corelen) < codeLen) {
                            corelen = encodedString.charAt(codeIndex);
                            break;
                        }
                        break decode;
                        
                    default:
                        labels[i++] = decoded;
                        if ((codeIndex += corelen) < codeLen) {
                            corelen = encodedString.charAt(codeIndex);
                            continue decode;
                        }
                        encodedString = "";
                        codeLen = "".length();
                        corelen = '\u0002';
                        codeIndex = -1;
                        break;
                }
                codeIndex++;
                fragment = encodedString.substring(codeIndex, codeIndex + corelen);
                pass = 0;
            }
        }
        labels3 = labels;
    }
}
