/*
 * Width-and-height pair with value equality and a WxH text form.
 */
package unnamed;

public final class Dimension {
    public int width;
    public int height;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj instanceof Dimension) {
            Dimension dim = (Dimension)obj;
            return width == dim.width && height == dim.height;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines both fields, e.g. 2x3 gives 2*32713+3 = 65429; equal dimensions always hash
        // alike because equals compares the same two fields.
        return width * 32713 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
