package unnamed;

public final class PlatformClasses {

    public static final Class<?> memoryClass;

    public static final boolean isRobolectric;

    static {
        // Both lookups run once, at class initialization. A missing class yields null instead of
        // an exception, so initialization does not fail.
        memoryClass = loadClass("libcore.io.Memory");
        isRobolectric = loadClass("org.robolectric.Robolectric") != null;
    }

    /**
     * This returns whether memory class is available and is not being used
     * from under Robolectric framework.
     */
    public static boolean isMemoryAvailable() {
        return memoryClass != null && !isRobolectric;
    }

    /**
     * @return Class corresponding to libcore.io.Memory, or null if it is not available
     */
    public static Class<?> getMemoryClass() {
        return memoryClass;
    }

    /**
     * @return A Class for a given class name or null if it cannot be found or loaded
     */
    public static <T> Class<T> loadClass(String className) {
        try {
            return (Class<T>) Class.forName(className);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
