/*
 * Declares a single yes-or-no query that each implementer answers about its own enabled state.
 */
package unnamed;

public interface Checkable {
    boolean isEnabled();
}
