package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Provides the {@link Scheduler} for the Android main thread, unless a hook
 * supplies another one.
 */
public final class MainThreadSchedulers {

    public static Scheduler getScheduler() {
        Scheduler holder = SingletonHolder.getInstance().current().getMainThreadScheduler();
        return (holder != null) ? holder : MainThreadHolder.MAIN_THREAD;
    }

    public static class MainThreadHolder {
        public static final Scheduler MAIN_THREAD = new MainLooperScheduler(new Handler(Looper.getMainLooper()));
    }
}
