package unnamed;

/**
 * One step of a session that a SessionController runs: entered, left, timed out or delayed.
 * enter, exit and interruptible are the names the session uses for onEnter, onExit and
 * isInterruptible.
 */
public abstract class SessionState {

    /** False when the step could not start. */
    public boolean onEnter() {
        return true;
    }

    public void onExit() {
    }

    /** True when the timeout was handled. */
    public boolean onTimeout() {
        return false;
    }

    public boolean onDelay() {
        return false;
    }

    /** Milliseconds from entering until onTimeout is called. */
    public int getTimeout() {
        return 0;
    }

    public boolean isInterruptible() {
        return false;
    }

    public final boolean enter() {
        return onEnter();
    }

    public final void exit() {
        onExit();
    }

    public final boolean interruptible() {
        return isInterruptible();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
