/*
 * Pair of boolean queries: whether a feature is enabled and whether it is active.
 */
package unnamed;

public interface FeatureGate {
    boolean isEnabled();

    boolean isActive();
}
