/*
 * Completes link, edit and unlink with no screen and no toast: each posts a Runnable to the
 * application's UI handler that reports success straight to the callback. Link and edit report
 * null extra info. Posting means the callback runs after the method returns, never inside it.
 */
package com.obladex.prometheus.link.actioineditor;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;

public class SimpleHidActionEditor extends ActionEditor {
    public SimpleHidActionEditor(int action) {
        super(action);
    }

    @Override
    public void link(Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onLinked(null);
            }
        });
    }

    @Override
    public void edit(Context context, String gestureJsonStr, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onEdited(null);
            }
        });
    }

    @Override
    public void unlink(Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onUnlinked();
            }
        });
    }
}
