/*
 * A single yes/no check on whether something is switched on.
 */
package unnamed;

public interface FeatureToggle {
    boolean isEnabled();
}
