// Stand-in for the Weibo SDK's app registration (app key, redirect url and scope of a sign-in).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
