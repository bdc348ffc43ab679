/*
 * Declares a single boolean query for whether something is enabled.
 */
package unnamed;

public interface Toggle {

    boolean isEnabled();
}
