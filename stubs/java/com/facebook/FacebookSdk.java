// Stand-in for the Facebook SDK's entry point: Facebook sign-in is an outside service, not reached here.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sApplicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        sApplicationContext = context.getApplicationContext();
    }
}
