package unnamed;

/**
 * Captures the scheduler and data so that the deferred run() can pass both to
 * UploadScheduler.runTask.
 */
public final class ProviderFactory implements Resolver.Task {
    public final UploadScheduler scheduler;
    public final EntityData data;

    public ProviderFactory(UploadScheduler uploadScheduler, EntityData entityData) {
        this.scheduler = uploadScheduler;
        this.data = entityData;
    }

    public static Resolver.Task create(UploadScheduler uploadScheduler, EntityData entityData) {
        return new ProviderFactory(uploadScheduler, entityData);
    }

    @Override
    public Object run() {
        return UploadScheduler.runTask(this.scheduler, this.data);
    }
}
