package unnamed;

/**
 * Simple static methods to verify arguments.
 */
public final class Preconditions2 {

    /**
     *Ensures that an object reference passed as a parameter to the calling method is not null.
     *
     * @param reference an object reference
     * @return the non-null reference that was validated
     * @throws NullPointerException if {@code reference} is null
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            // This is thrown without a message, so only the stack trace shows which argument was
            // null.
            throw new NullPointerException();
        }
        // Returning the reference lets callers check and assign in one expression.
        return reference;
    }

    /**
     *Ensures the truth of an expression involving one or more parameters to the calling method.
     *
     * @param expression a boolean expression
     * @throws IllegalArgumentException if {@code expression} is false
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
