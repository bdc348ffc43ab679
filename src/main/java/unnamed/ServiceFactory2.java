/*
 * Holds five arguments so that UploadScheduler.processBackendResponse can run later as a
 * TransactionRunner.Supplier. run forwards them unchanged and in the same order and returns that
 * call's result, and create is a static shorthand for the constructor.
 */
package unnamed;

public final class ServiceFactory2 implements TransactionRunner.Supplier {
    public final UploadScheduler session;
    public final SyncResult clock;
    public final Iterable handlers;
    public final EntityData executor;
    public final int flags;

    public ServiceFactory2(UploadScheduler session, SyncResult clock, Iterable handlers, EntityData executor, int flags) {
        this.session = session;
        this.clock = clock;
        this.handlers = handlers;
        this.executor = executor;
        this.flags = flags;
    }

    public static TransactionRunner.Supplier create(UploadScheduler session, SyncResult clock, Iterable handlers, EntityData executor, int flags) {
        return new ServiceFactory2(session, clock, handlers, executor, flags);
    }

    @Override
    public Object run() {
        return UploadScheduler.processBackendResponse(session, clock, handlers, executor, flags);
    }
}
