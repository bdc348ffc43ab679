/*
 * Reports two boolean states, readiness and support, for implementers to answer.
 */
package unnamed;

public interface StatusChecker {

    boolean isReady();

    boolean isSupported();
}
