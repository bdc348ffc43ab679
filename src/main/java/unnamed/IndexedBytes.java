package unnamed;

/**
 * Interface similar to {@link java.util.List} but for bytes.
 */
public interface IndexedBytes {

    /**
     * Returns the amount of bytes available to be accessed.
     * @return The amount of bytes available to be accessed.
     */
    int size();

    /**
     * Accesses a byte at a given index.
     * @param index The index of the byte to be accessed.
     * @return The byte at the given {@code index}.
     */
    byte byteAt(int index);

}
