// Stand-in for the phone's Google Play services under Robolectric, which has none: a Robolectric
// shadow (named in src/test/resources/robolectric.properties) of the served GoogleApiAvailability,
// which answers from the phone's Play services: present, as on the phones the app is made for,
// unless a test's own call has taken it off the phone. Play services itself is not rebuilt; the
// answer is all it gives, and the rest of GoogleApiAvailability (its error dialogs) is the real one.
package com.google.android.gms.common;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = GoogleApiAvailability.class, isInAndroidSdk = false)
public class ShadowGoogleApiAvailability {
    private static boolean sMissing;

    /** Takes Play services off the phone (true) or puts it back (false). */
    public static void setMissing(boolean missing) {
        sMissing = missing;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return sMissing ? ConnectionResult.SERVICE_MISSING : ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return isGooglePlayServicesAvailable(context);
    }
}
