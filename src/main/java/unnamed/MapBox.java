/*
 * Empty final generic class with key and value type parameters.
 */
package unnamed;

public final class MapBox<K, V>
{}
