/*
 * Weibo authorization handler built on WeiboAuthBase. Constructor arguments pass straight through,
 * and the access token is the value of the token the base class holds.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WeiboLoginHandler extends WeiboAuthBase {
    public WeiboLoginHandler() {}

    public WeiboLoginHandler(AuthInfo authInfo, WeiboAuthCallback callback, String str, String str2, String str3, Context context) {
        super(authInfo, callback, str, str2, str3, context);
    }

    @Override
    public void handleAuthResult(Bundle bundle) {
    }

    @Override
    public String getAccessToken() {
        return getToken().getValue();
    }

    @Override
    public boolean isAuthValid() {
        // Defers entirely to the base class check.
        return super.isAuthValid();
    }

    @Override
    public void handleSsoResult(Bundle bundle) {
    }
}
