/*
 * Mutable rectangle holding four integer edges, exposed both as public fields and through getters.
 */
package unnamed;

public final class Bounds {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Bounds() { }

    public int getTop()    { return top; }
    public int getBottom() { return bottom; }
    public int getLeft()   { return left; }
    public int getRight()  { return right; }
}
