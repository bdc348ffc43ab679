/*
 * Holds the application context, a timestamp and settings copied out of an optional config object
 * for measurement code. The constructor does all the work, and every field except the context
 * stays public and mutable afterwards.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzx;

public final class AnalyticsConfig {
    public final Context appContext;
    public zzx remoteConfig;
    public Long sessionTimestamp;
    public String packageName;
    public String appId;
    public long firstOpenTime;
    public Boolean dataCollectionEnabled;
    public boolean measurementEnabled = true;
    public String appVersion;

    public AnalyticsConfig(Context context, zzx config, Long timestamp) {
        // Both the given context and its application context go through the null check. Only the
        // application context is stored.
        NullChecks.checkNotNull(context);
        Context applicationContext = context.getApplicationContext();
        NullChecks.checkNotNull(applicationContext);
        this.appContext = applicationContext;
        this.sessionTimestamp = timestamp;
        // With a null config, only the context and timestamp are set: measurementEnabled keeps its
        // default of true and dataCollectionEnabled stays null.
        if (config != null) {
            this.remoteConfig = config;
            this.appId = config.g;
            this.appVersion = config.f;
            this.packageName = config.e;
            this.measurementEnabled = config.d;
            this.firstOpenTime = config.c;
            Bundle bundle = config.h;
            if (bundle != null) {
                // dataCollectionEnabled stays null when the bundle is absent, and becomes true
                // when the bundle exists but lacks the key.
                this.dataCollectionEnabled = bundle.getBoolean("dataCollectionDefaultEnabled", true);
            }
        }
    }
}
