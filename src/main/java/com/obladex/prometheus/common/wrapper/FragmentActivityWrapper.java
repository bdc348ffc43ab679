/*
 * Base activity that applies Calligraphy to its context and ties lifecycle steps to two shared
 * helpers: the ViewServer from createDisabledServer gets this window added in onCreate, focused in
 * onResume and removed in onDestroy, while the AnalyticsTracker singleton is started in onResume
 * and stopped in onPause.
 */
package com.obladex.prometheus.common.wrapper;

import android.content.Context;
import android.os.Bundle;

import com.elvishew.okskin.OkSkinActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AnalyticsTracker;
import unnamed.ViewServer;

/**
 * Base activity that adds Calligraphy font support to the base context.
 */
public class FragmentActivityWrapper extends OkSkinActivity {
    @Override
    public void attachBaseContext(Context newBase) {
        // Wrap the context so Calligraphy can apply custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes after super.onCreate and is paired with the removal in onDestroy.
        ViewServer.createDisabledServer().addWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewServer.createDisabledServer().removeWindow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsTracker.getInstance().onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViewServer.createDisabledServer().setFocusedWindow(this);
        AnalyticsTracker.getInstance().onStart();
    }
}
