/*
 * Holds one string, fixed at construction, which getLabel returns unchanged.
 */
package unnamed;

public final class ValueHolder implements Labeled2 {

	public final String value;

	public ValueHolder(String enumName, String value) {
		this.value = value;
	}

	@Override
	public String getLabel() {
		return value;
	}
}
