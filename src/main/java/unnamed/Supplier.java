/*
 * Generic source of a value of type V, fetched by calling get with no arguments.
 */
package unnamed;

public interface Supplier<V> {

    V get();
}
