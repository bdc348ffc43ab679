/*
 * Deprecated interface that adds nothing to LifecycleEventListener; implementing it is the same as
 * implementing that listener.
 */
package unnamed;

@Deprecated
public interface LegacyAlias extends LifecycleEventListener {
}
