package unnamed;

/**
 * Where the line chart draws the labels of its x axis.
 */
public final class Axis {

    public enum Position {
        NONE, INSIDE, OUTSIDE
    }

    private Axis() {
    }
}
