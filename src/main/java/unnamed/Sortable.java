/*
 * Self-comparable item that exposes an enabled flag, a field key and an order.
 */
package unnamed;

public interface Sortable<T extends Sortable<T>> extends Comparable<T> {
  boolean isEnabled();

  FieldType getKey();

  SortOrder getOrder();
}
