/*
 * Initializes the owner's measurement service. execute clears the owner's listener list, creates
 * and stores a service, chooses a target version from a remote and a local version reading, and
 * sends an initialize request carrying the ids, a tag and the caller's parameters. If no service
 * is created it logs a warning and stops; any exception goes to ActivityCallbacks.handleError
 * instead of propagating.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.internal.measurement.zzx;

import java.util.ArrayList;

public final class MeasurementInitTask extends ActivityCallbacks.Callback {
    public final String appId;
    public final String origin;
    public final Context context;
    public final Bundle params;
    public final ActivityCallbacks owner;

    public MeasurementInitTask(ActivityCallbacks owner, String appId, String origin, Context context, Bundle params) {
        // owner.super() binds this inner-class instance to the given outer ActivityCallbacks.
        owner.super();
        this.owner = owner;
        this.appId = appId;
        this.origin = origin;
        this.context = context;
        this.params = params;
    }

    @Override
    public final void execute() {
        try {
            ActivityCallbacks.setListeners(this.owner, new ArrayList());
            String appId = null;
            String appOrigin = null;
            String originApp = null;
            // The three ids are set only when the owner accepts the pair; otherwise all three
            // reach the request as null.
            if (ActivityCallbacks.isValidParams(this.owner, this.appId, this.origin)) {
                appId = this.origin;
                appOrigin = this.appId;
                originApp = ActivityCallbacks.getTag(this.owner);
            }

            ActivityCallbacks.prepareContext(this.context);
            // Valid parameters alone, which make appOrigin non-null, are enough to count as
            // enabled.
            boolean isMeasurementEnabled = ActivityCallbacks.isRemoteEnabled() || appOrigin != null;
            ActivityCallbacks.setService(this.owner, this.owner.createService(this.context, isMeasurementEnabled));
            // Stops after logging when no service was created, so no initialize call is sent.
            if (ActivityCallbacks.getService(this.owner) == null) {
                Log.w(ActivityCallbacks.getTag(this.owner), "Failed to connect to measurement client.");
                return;
            }

            int analyticsVersion = ActivityCallbacks.getRemoteVersion(this.context);
            int optimizedVersion = ActivityCallbacks.getLocalVersion(this.context);
            int targetVersion;
            boolean isTargetOptimized;
            // Enabled takes the higher version and flags it when the remote one is higher; e.g.
            // remote 12 and local 10 give target 12 with flag true, while remote 10 and local 12
            // give 12 with flag false.
            if (isMeasurementEnabled) {
                targetVersion = Math.max(analyticsVersion, optimizedVersion);
                isTargetOptimized = optimizedVersion < analyticsVersion;
            } else {
                // Disabled prefers any positive remote version; e.g. remote 0 and local 10 give
                // target 10 with flag false, and remote 12 gives 12 with flag true.
                targetVersion = analyticsVersion > 0 ? analyticsVersion : optimizedVersion;
                isTargetOptimized = analyticsVersion > 0;
            }

            zzx request = new zzx(26001L, targetVersion, isTargetOptimized, originApp, appOrigin, appId, this.params);
            // timestamp is inherited from the Callback superclass.
            ActivityCallbacks.getService(this.owner).initialize(Bundles.wrap(this.context), request, this.timestamp);
        } catch (Exception e) {
            // Any failure, including one from creating the service, ends here rather than reaching
            // the caller.
            ActivityCallbacks.handleError(this.owner, e, true, false);
        }
    }
}
