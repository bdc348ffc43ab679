package unnamed;

/**
 * Where the line chart draws the value labels of its y axis.
 */
public final class LabelStyle {

    public enum Type {
        NONE, INSIDE, OUTSIDE
    }

    private LabelStyle() {
    }
}
