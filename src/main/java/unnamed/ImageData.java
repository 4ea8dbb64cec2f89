/*
 * Holds an image and its width and height stored as shorts. loadState is -1 until an image is
 * given, then 0.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageData {

    public Image image;

    public short width;

    public short height;

    public int loadState = -1;


    public ImageData() {
    }


    public ImageData(Image image) {
        this.image = image;
        this.loadState = 0;
        this.width = (short) image.getWidth();
        this.height = (short) image.getHeight();
    }
}
