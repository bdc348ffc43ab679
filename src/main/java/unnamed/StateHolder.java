/*
 * Declares two yes-or-no queries, isReady and isActive, for implementers.
 */
package unnamed;

public abstract interface StateHolder {
    public abstract boolean isReady();

    public abstract boolean isActive();
}
