package unnamed;

/**
 * One step of a session that a SessionController runs: entered, left, timed out or delayed.
 * g, h and e are the names the session uses for enter, exit and isInterruptible.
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

    public final boolean g() {
        return onEnter();
    }

    public final void h() {
        onExit();
    }

    public final boolean e() {
        return isInterruptible();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
