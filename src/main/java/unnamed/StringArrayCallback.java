/*
 * Stringifier specialized to String arrays, adding no members of its own.
 */
package unnamed;

public interface StringArrayCallback extends Stringifier<String[]> {
}
