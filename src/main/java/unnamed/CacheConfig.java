/*
 * Declares cache limits through an abstract builder, with a DEFAULT built once in the static
 * initializer from the builder newBuilder returns.
 */
package unnamed;

public abstract class CacheConfig {
    public static final CacheConfig DEFAULT;

    public static abstract class Builder {
        public abstract CacheConfig build();

        public abstract Builder setBufferSize(int i);

        public abstract Builder setMaxAgeMillis(long j);

        public abstract Builder setMaxEntries(int i);

        public abstract Builder setMaxFileCount(int i);

        public abstract Builder setMaxSizeBytes(long j);
    }

    static {
        Builder newBuilder = newBuilder();
        // Default limits: 10485760 bytes is 10 MiB, 604800000 ms is seven days, and 81920 bytes is
        // 80 KiB.
        newBuilder.setMaxSizeBytes(10485760);
        newBuilder.setMaxEntries(200);
        newBuilder.setMaxFileCount(10000);
        newBuilder.setMaxAgeMillis(604800000L);
        newBuilder.setBufferSize(81920);
        DEFAULT = newBuilder.build();
    }

    public static Builder newBuilder() {
        return new CacheConfigImpl.Builder();
    }

    public abstract int getBufferSize();

    public abstract int getMaxEntries();

    public abstract int getMaxFileCount();

    public abstract long getMaxAgeMillis();

    public abstract long getMaxSizeBytes();
}
