/*
 * Mutable width and height pair with plain getters and setters.
 */
package unnamed;

public class Size2D {
    public int width;
    public int height;

    public Size2D() { }
    public void setHeight(int  height) {
        this.height = height;
    }
    public void setWidth(int width) {
        this.width = width;
    }
    public int getHeight() { return height; }
    public int getWidth() { return width; }
}
