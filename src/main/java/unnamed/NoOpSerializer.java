/*
 * Declares a final TypedContainer over SerializedData.Entry that adds no members of its own.
 */
package unnamed;

public final class NoOpSerializer implements TypedContainer<SerializedData.Entry> {
}
