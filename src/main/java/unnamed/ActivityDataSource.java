/*
 * Exposes an activity repository and a task that produces a sync result.
 */
package unnamed;

public interface ActivityDataSource {
    ActivityRepository getRepository();

    Task<SyncResult> getSyncObservable();
}
