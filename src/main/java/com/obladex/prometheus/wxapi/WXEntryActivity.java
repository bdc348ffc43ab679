package com.obladex.prometheus.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.common.social.WechatSdk;

/**
 * The screen WeChat opens with its answer to a request the app sent it (a sign-in). The answer
 * goes to WechatSdk, and the screen closes.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WechatSdk.sharedInstance().handleIntent(getIntent(), WechatSdk.sharedInstance());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WechatSdk.sharedInstance().handleIntent(intent, WechatSdk.sharedInstance());
        finish();
    }
}
