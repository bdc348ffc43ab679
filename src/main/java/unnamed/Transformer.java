/*
 * Maps one object to another, with both input and result untyped.
 */
package unnamed;

public interface Transformer {
    Object transform(Object o);
}
