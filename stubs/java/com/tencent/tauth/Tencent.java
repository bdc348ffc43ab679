// Stand-in for the QQ SDK. QQ sign-in is an outside service that this host can't reach: there is
// never a session, and a sign-in attempt reports an error to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, "QQ sign-in is not available", "QQ sign-in is not available"));
        return -1;
    }

    public void logout(Context context) {
    }
}
