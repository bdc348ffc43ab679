package unnamed;

/**
 * A very simple {@link Runnable} that dispatches on
 * a single {@link TargetDispatcher} when run.
 */
public final class TargetRunnable implements Runnable {

    /**
     * The target to dispatch when this Runnable is run.
     */
    public final TargetDispatcher target;

    /**
     * Constructs an instance of this {@link Runnable}
     * that dispatches to the given target when run.
      */
    public TargetRunnable(TargetDispatcher target) {
        this.target = target;
    }

    /**
     * Creates a {@link Runnable} that dispatches to the given
     * target when run.
     *
     * @param target the target.
     * @return a {@link Runnable} that dispatches the target when run.
     */
    public static Runnable forTarget(TargetDispatcher target) {
        return new TargetRunnable(target);
    }

    @Override
    public void run() {
        // The target is passed to the static dispatch as given. The constructor does not check for
        // null.
        TargetDispatcher.dispatch(target);
    }
}
