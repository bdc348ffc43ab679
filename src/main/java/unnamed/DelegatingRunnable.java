package unnamed;

/**
 * A Runnable that calls {@link DeferredTask#runDeferred} on its owner.
 */
public final class DelegatingRunnable implements Runnable {

    public final DeferredTask owner;

    /**
     * Returns a new instance on every call.
     */
    public static Runnable create(DeferredTask owner) {
        return new DelegatingRunnable(owner);
    }

    public DelegatingRunnable(DeferredTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Calls the static DeferredTask.runDeferred with the stored owner each time it runs.
        DeferredTask.runDeferred(owner);
    }

}
