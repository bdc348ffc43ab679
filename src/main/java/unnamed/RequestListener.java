/*
 * Adds nothing to BaseListener; it only gives the listener its own type.
 */
package unnamed;

public interface RequestListener extends BaseListener {
}
