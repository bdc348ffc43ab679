package unnamed;

/**
 * Supplies a {@link MessageFrame}.
 */
public interface ValueSupplier {
    /**
     * Single abstract method, so a lambda or method reference can implement it.
     */
    MessageFrame get();
}
