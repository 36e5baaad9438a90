// Stand-in for the ZBar Android SDK's Image: a camera frame of the given size; "Y800" is 8-bit grey,
// one byte a pixel (the Y plane that leads an NV21 preview frame).
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private final String format;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFormat() {
        return format;
    }

    public int[] getCrop() {
        return new int[] {0, 0, width, height};
    }
}
