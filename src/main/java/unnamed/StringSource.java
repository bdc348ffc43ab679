/*
 * Specialises Stringifier to String without adding members.
 */
package unnamed;

public interface StringSource extends Stringifier<String> {
}
