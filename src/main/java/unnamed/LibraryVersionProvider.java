package unnamed;

import java.util.Iterator;
import java.util.Set;

/**
 * Builds a user agent string from {@link LibraryInfo} components.
 */
public class LibraryVersionProvider implements UserAgentSource {

    public final String version;
    public final ListenerRegistry component;

    public LibraryVersionProvider(Set<LibraryInfo> libs,
                           ListenerRegistry userAgentInfoProvider) {
        // The constructor's versions are formatted once. The registry is read again on every
        // getUserAgent call.
        this.version = formatVersions(libs);
        this.component = userAgentInfoProvider;
    }

    /**
     * The key depends on the set of LibraryInfo instances, so create receives every registered
     * one.
     */
    public static ProviderKey<UserAgentSource> providerKey() {
        ProviderKey.Builder builder = ProviderKey.builder(UserAgentSource.class);
        builder.add(ProviderDependency.setOf(LibraryInfo.class));
        builder.factory(LibraryVersionProvider::create);
        return builder.build();
    }

    public static UserAgentSource create(ServiceLocator core) {
        return new LibraryVersionProvider(core.getAllInstances(LibraryInfo.class),
                ListenerRegistry.getInstance());
    }

    /**
     * Returns the versions given at construction, followed by those of the registry
     * when it has any, separated by a space.
     */
    @Override
    public String getUserAgent() {
        // With an empty registry, the result has no trailing space.
        if (component.getListeners().isEmpty()) {
            return version;
        }
        return version + " " + formatVersions(component.getListeners());
    }

    /**
     * Formats the given libraries as {@code name/version} pairs separated by spaces.
     */
    public static String formatVersions(Set<LibraryInfo> versions) {
        // Order follows the set's iteration order. Example: libraries a 1.0 and b 2 give "a/1.0
        // b/2"; an empty set gives "".
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryInfo> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryInfo libraryVersion = iterator.next();
            builder
                    .append(libraryVersion.getLibraryName())
                    .append('/')
                    .append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
}
