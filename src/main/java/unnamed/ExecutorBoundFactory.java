/*
 * Dagger factory that builds a DataHolder from four providers: executor, persistent store,
 * item-select listener and resolver.
 */
package unnamed;

import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ExecutorBoundFactory implements Factory<DataHolder> {

    public final Provider<Executor> executor;
    public final Provider<PersistentStore> store;
    public final Provider<ItemSelectListener> listener;
    public final Provider<Resolver> resolver;

    public ExecutorBoundFactory(
        Provider<Executor> executorProvider,
        Provider<PersistentStore> storeProvider,
        Provider<ItemSelectListener> listenerProvider,
        Provider<Resolver> resolverProvider) {
        executor = executorProvider;
        store = storeProvider;
        listener = listenerProvider;
        resolver = resolverProvider;
    }

    /**
     * Static entry point that does the same as the constructor.
     */
    public static ExecutorBoundFactory create(
        Provider<Executor> executorProvider,
        Provider<PersistentStore> storeProvider,
        Provider<ItemSelectListener> listenerProvider,
        Provider<Resolver> resolverProvider) {
        return new ExecutorBoundFactory(
            executorProvider,
            storeProvider,
            listenerProvider,
            resolverProvider);
    }

    /**
     * Builds a new DataHolder on every call and asks each provider again, in constructor order, so
     * whether the parts are shared depends on how each provider is scoped.
     */
    @Override
    public DataHolder get() {
        return new DataHolder(executor.get(),
            store.get(),
            listener.get(),
            resolver.get());
    }
}
