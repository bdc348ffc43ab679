/*
 * Holds the two schedulers used here, taken from the scheduler source exposed by JsonFactory, with
 * built-in defaults used when the source returns null. The single instance is created during class
 * initialization, so the static getters read fields that are already set.
 */
package unnamed;

public final class ServiceRegistry {
    public static final ServiceRegistry INSTANCE;
    private final Scheduler primaryProvider;
    private final Scheduler secondaryProvider;

    public ServiceRegistry() {
        final Scheduler primary = JsonFactory.getInstance().getSchedulerSource().getPrimaryScheduler();
        if (primary != null) {
            this.primaryProvider = primary;
        }
        else {
            this.primaryProvider = new DefaultPrimaryScheduler();
        }
        final Scheduler secondary = JsonFactory.getInstance().getSchedulerSource().getSecondaryScheduler();
        if (secondary != null) {
            this.secondaryProvider = secondary;
        }
        else {
            this.secondaryProvider = new DefaultSecondaryScheduler();
        }
        // When no third scheduler is supplied, only NewThreadScheduler's singleton is obtained
        // here, and the result is not stored.
        if (JsonFactory.getInstance().getSchedulerSource().getThirdScheduler() == null) {
            NewThreadScheduler.getInstance();
        }
    }

    public static Scheduler getPrimaryProvider() {
        return ServiceRegistry.INSTANCE.primaryProvider;
    }

    public static Scheduler getSecondaryProvider() {
        return ServiceRegistry.INSTANCE.secondaryProvider;
    }

    static {
        INSTANCE = new ServiceRegistry();
    }
}
