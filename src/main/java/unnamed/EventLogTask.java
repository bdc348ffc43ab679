package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Deferred call that, when executed, passes a stored event name, origin, parameter bundle, two
 * flags and a timestamp to logEvent on the service that ActivityCallbacks.getService returns for
 * the owning ActivityCallbacks.
 */
public final class EventLogTask extends ActivityCallbacks.Callback {
    public final ActivityCallbacks service;
    public final Long timestamp;
    public final String eventName;
    public final String origin;
    public final Bundle params;
    public final boolean includeDefaults;
    public final boolean realtime;

    @Override
    public final void execute() throws RemoteException {
        long j;
        Long l = this.timestamp;
        // Without an explicit timestamp, the inherited createdAt value is used instead.
        if (l == null) {
            j = this.createdAt;
        } else {
            j = l.longValue();
        }
        String str = this.eventName;
        String str2 = this.origin;
        Bundle bundle = this.params;
        boolean z = this.includeDefaults;
        ActivityCallbacks.getService(this.service).logEvent(str, str2, bundle, z, this.realtime, j);
    }

    public EventLogTask(ActivityCallbacks activityCallbacks, Long l, String str, String str2, Bundle bundle, boolean z, boolean z2) {
        // Callback is an inner class of ActivityCallbacks, so its constructor must be called with
        // the enclosing instance as qualifier.
        activityCallbacks.super();
        this.service = activityCallbacks;
        this.timestamp = l;
        this.eventName = str;
        this.origin = str2;
        this.params = bundle;
        this.includeDefaults = z;
        this.realtime = z2;
    }
}
