/*
 * Maps a pair of containing-type object and field number to a registered extension. The
 * no-argument constructor backs the registry with a HashMap, while the boolean constructor gives
 * an empty unmodifiable map. getInstance lazily settles on the shared EMPTY registry, and
 * getGeneratedInstance lazily builds one through ExtensionLoader; both use double-checked locking
 * on the class with volatile fields. Lookups compare the containing type by identity, so the same
 * default-instance object must be used both when storing and when looking up.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of extensions, looked up by containing type and field number.
 */
public class ExtensionRegistry {

    /** Construct a new, empty instance. */
    public ExtensionRegistry() {
        this.extensionMap = new HashMap<>();
    }

    public volatile static ExtensionRegistry instance;
    public static final ExtensionRegistry EMPTY = new ExtensionRegistry(true);
    public static ExtensionRegistry getInstance() {
        // The second null check inside the lock stops two threads that both passed the first check
        // from each assigning.
        if (instance == null) {
            synchronized (ExtensionRegistry.class) {
                if (instance == null) {
                    instance = EMPTY;
                }
            }
        }
        return instance;
    }

    /** Construct a new, *immutable* instance. */
    public ExtensionRegistry(boolean empty) {
        this.extensionMap = Collections.emptyMap();
    }

    public static ExtensionRegistry getGeneratedInstance() {
        if (generatedInstance != null) {
            return generatedInstance;
        }
        synchronized (ExtensionRegistry.class) {
            if (generatedInstance != null) {
                return generatedInstance;
            }
            // This runs only while generatedInstance is still null under the lock, so later
            // callers return the stored value from the first check.
            generatedInstance = ExtensionLoader.newInstance(ExtensionRegistry.class);
        }
        return generatedInstance;
    }

    public volatile static ExtensionRegistry generatedInstance;

    public final Map<ExtensionKey, ProtoMessage.RegisteredExtension<?, ?>> extensionMap;

    // Does not have type safety
    @SuppressWarnings("unchecked")
    public final <ContainingType extends MessageFrame> ProtoMessage.RegisteredExtension<ContainingType,?>
            findExtensionByNumber(
            final ContainingType containingTypeDefaultInstance, final int fieldNumber) {
        // Returns null when no entry has this exact key; the cast to the caller's containing type
        // is unchecked.
        return (ProtoMessage.RegisteredExtension<ContainingType, ?>) extensionMap.get(
                new ExtensionKey(containingTypeDefaultInstance, fieldNumber));
    }

    public static final class ExtensionKey {
        public final Object containingType;
        public final int fieldNumber;

        public ExtensionKey(final Object containingType, final int fieldNumber) {
            this.containingType = containingType;
            this.fieldNumber = fieldNumber;
        }

        @Override
        public final boolean equals(final Object o) {
            if (!(o instanceof ExtensionKey)) {
                return false;
            }
            final ExtensionKey other = (ExtensionKey) o;
            // Reference comparison: two equal but distinct containing-type objects give different
            // keys.
            return containingType == other.containingType &&
                    fieldNumber == other.fieldNumber;
        }

        @Override
        public final int hashCode() {
            // Identity hash times 65535 plus field number, e.g. identity hash 1 and field 3 give
            // 65538; this matches equals because identical objects share one identity hash.
            return System.identityHashCode(containingType) * ((1 << 16) - 1) + fieldNumber;
        }
    }

}
