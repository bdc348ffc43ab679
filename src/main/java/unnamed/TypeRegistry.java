/*
 * Lookup that tells whether a class is registered and returns its MessageInfo entry.
 */
package unnamed;

public interface TypeRegistry {
    boolean isRegistered(Class<?> item);

    MessageInfo findEntry(Class<?> type);
}
