/*
 * Empty marker interface parameterized by a MessageLite2 subtype; declares no methods.
 */
package unnamed;

public interface TypedContainer<T extends MessageLite2> {
}
