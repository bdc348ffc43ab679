/*
 * Declares count, height, offset and width getters and a nine-int setter; each body throws a
 * NullPointerException, so no call returns normally.
 */
package unnamed;

public class LayoutInfo {
    public LayoutInfo() {
        super();
    }

    public int getCount() {
        throw null;
    }

    public int getHeight() {
        throw null;
    }

    public int getOffset() {
        throw null;
    }

    public int getWidth() {
        throw null;
    }

    public void setLayout(int x0, int x1, int x2, int x3, int x4, int x5, int x6, int x7, int x8) {
        throw null;
    }
}
