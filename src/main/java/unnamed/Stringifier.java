package unnamed;

/**
 * Converts a value to a string.
 *
 * @param <T> The data type we are converting to a string.
 */
public interface Stringifier<T> {
    /**
     * @param value The object to format.
     * @return String representation of {@code value}.
     */
    String format(T value);
}
