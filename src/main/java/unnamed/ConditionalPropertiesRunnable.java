/*
 * Fetches conditional user properties from the measurement service and hands them back through a
 * shared AtomicReference. run holds that reference's monitor while it works and calls notify in
 * finally. A thread waiting on the same reference therefore wakes once a value has been stored.
 * Both failure paths, no service connection and a RemoteException, store an empty list so the
 * waiter never sees the reference left untouched.
 */
package unnamed;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.measurement.internal.zzn;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

public final class ConditionalPropertiesRunnable implements Runnable {
    public final zzn appMetadata;
    public final AppMeasurementClient service;
    public final String appId;
    public final String eventName;
    public final String origin;
    public final AtomicReference resultHolder;

    public ConditionalPropertiesRunnable(AppMeasurementClient appMeasurementDynamiteService, AtomicReference atomicReference,
                                  String appId, String eventName, String origin, zzn appMetadata) {
        this.service = appMeasurementDynamiteService;
        this.resultHolder = atomicReference;
        this.appId = appId;
        this.eventName = eventName;
        this.origin = origin;
        this.appMetadata = appMetadata;
    }

    @Override
    public final void run() {
        // Holding this monitor is required for the notify in finally; calling notify without it
        // throws IllegalMonitorStateException.
        synchronized (this.resultHolder) {
            try {
                IMeasurementClient iMeasurementClient = AppMeasurementClient.getService(this.service);
                // A null client means no service connection: the method logs, stores an empty list
                // and returns, and finally still notifies the waiter.
                if (iMeasurementClient == null) {
                    this.service.getLogger().getErrorLogger().logError(
                            "(legacy) Failed to get conditional properties; not connected to service",
                            EventNameFormatter.format(this.appId), this.eventName, this.origin);
                    this.resultHolder.set(Collections.emptyList());
                    return;
                }
                // A null or empty appId selects the call taking eventName, origin and the app
                // metadata. Otherwise the call taking appId, eventName and origin is used. The two
                // calls take their arguments in different orders.
                if (TextUtils.isEmpty(this.appId)) {
                    this.resultHolder.set(iMeasurementClient.getConditionalUserProperties(this.eventName, this.origin,
                            this.appMetadata));
                } else {
                    this.resultHolder.set(iMeasurementClient.getConditionalUserProperties(this.appId, this.eventName,
                            this.origin));
                }
                // Reached only after a successful fetch; the null-client return and the
                // RemoteException path both skip this disconnect.
                AppMeasurementClient.disconnectService(this.service);
            } catch (RemoteException e) {
                this.service.getLogger().getErrorLogger().logError(
                        "(legacy) Failed to get conditional properties; remote exception",
                        EventNameFormatter.format(this.appId), this.eventName, e);
                this.resultHolder.set(Collections.emptyList());
            } finally {
                // Runs on every path, including the early return, so a waiter is woken exactly
                // once per run.
                this.resultHolder.notify();
            }
        }
    }
}
