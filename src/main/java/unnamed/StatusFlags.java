/*
 * Two boolean status queries, active and ready, for implementers.
 */
package unnamed;

public interface StatusFlags {
    boolean isActive();

    boolean isReady();
}
