/*
 * Exposes the measurement.max_bundles_per_iteration long flag, defaulting to 2, from a
 * FeatureFlags2 set bound to a content URI; get unboxes its current value on each call.
 */
package unnamed;

public final class MeasurementConfig implements MeasurementSupplier {
    public static final Flag<Long> MAX_BUNDLES_PER_ITERATION;

    @Override
    public final long get() {
        return MAX_BUNDLES_PER_ITERATION.get().longValue();
    }

    static {
        final FeatureFlags2 ffs = new FeatureFlags2(ConfigUtils.getContentUri("com.google.android.gms.measurement"));
        ffs.getLongFlag("measurement.id.max_bundles_per_iteration", 0L);
        MAX_BUNDLES_PER_ITERATION = ffs.getLongFlag("measurement.max_bundles_per_iteration", 2L);
    }
}
