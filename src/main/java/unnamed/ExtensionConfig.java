package unnamed;

/**
 * A self-typed config that registers an {@link Acceptor} for values of a given type.
 */

public interface ExtensionConfig<T extends ExtensionConfig<T>> {

    /**
     * Registers {@code accept} for values of {@code extensionType}.
     */
    <U> T registerExtension(Class<U> extensionType, Acceptor<? super U> accept);

}
