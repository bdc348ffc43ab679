/*
 * A one-method Mapping that turns a T into an R through transform.
 */
package unnamed;

public interface Transformer2<T, R> extends Mapping {
    R transform(T t);
}
