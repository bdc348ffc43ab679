/*
 * Looks up single instances, all instances of a type, and providers for both.
 */
package unnamed;

import java.util.Set;

public interface ServiceLocator {
    <T> T getInstance(Class<T> cls);

    <T> Set<T> getAllInstances(Class<T> cls);

    <T> Provider2<T> getProvider(Class<T> cls);

    <T> Provider2<Set<T>> getAllProviders(Class<T> cls);
}
