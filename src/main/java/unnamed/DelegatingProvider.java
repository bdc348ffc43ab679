/*
 * A Provider2 that looks nothing up at construction: each get call passes the stored module and
 * key to ProviderModule.provide and returns whatever that gives back.
 */
package unnamed;

public final class DelegatingProvider implements Provider2 {
    public final ProviderModule module;
    public final ProviderKey key;

    public DelegatingProvider(ProviderModule module, ProviderKey key) {
        this.module = module;
        this.key = key;
    }

    public static Provider2 of(ProviderModule module, ProviderKey key) {
        return new DelegatingProvider(module, key);
    }

    @Override
    public Object get() {
        return ProviderModule.provide(module, key);
    }
}
