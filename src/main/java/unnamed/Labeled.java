package unnamed;

/**
 * Implemented by types that expose one text label.
 */
public interface Labeled {
    /**
     * Returns a label for this object.
     */
    String getLabel();
}
