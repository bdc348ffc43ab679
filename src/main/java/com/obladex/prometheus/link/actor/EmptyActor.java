/*
 * Only logs the gesture and its extra info, then posts onSuccess to the application's UI handler,
 * so every call reports success and the listener is never called before act returns.
 */
package com.obladex.prometheus.link.actor;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

public class EmptyActor implements Actor {
    @Override
    public void act(Context context, final int gesture, @Nullable String extraInfo, final ResultListener resultListener) {
        MLog.i("EmptyActor", "act: gesture=" + gesture + ", extraInfo=" + extraInfo);
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                resultListener.onSuccess();
            }
        });
    }
}
