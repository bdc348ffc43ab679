/*
 * Callback taking one value of type V per accept call.
 */
package unnamed;

public interface ValueConsumer<V> {
    void accept(V value);
}
