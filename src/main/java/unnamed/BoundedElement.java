/*
 * Marker interface with no members, typed by an ElementBase subtype.
 */
package unnamed;

public interface BoundedElement<T extends ElementBase> {
}
