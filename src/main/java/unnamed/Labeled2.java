package unnamed;

/**
 * An interface implemented by things that have a label.
 */
public interface Labeled2 {
	/**
	 * Returns the label of this element.
	 */
	public String getLabel();
}
