/*
 * Declares one boolean query, isEnabled, for implementations to answer.
 */
package unnamed;

public interface Toggle2 {
    boolean isEnabled();
}
