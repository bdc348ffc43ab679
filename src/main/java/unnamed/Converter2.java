/*
 * Builds a value of type T from what the given ServiceLocator supplies.
 */
package unnamed;

public interface Converter2<T>
{
    T convert(final ServiceLocator locator);
}
