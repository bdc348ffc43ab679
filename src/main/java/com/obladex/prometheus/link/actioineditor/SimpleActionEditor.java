/*
 * Completes every operation immediately without collecting settings: link, edit and unlink each
 * post a Runnable to the application's UI handler that shows a short toast and then reports
 * success to the callback. Link and edit pass null as extra info, so no settings are stored for
 * the action.
 */
package com.obladex.prometheus.link.actioineditor;

import android.content.Context;
import android.widget.Toast;

import com.obladex.prometheus.app.PrometheusApplication;

public class SimpleActionEditor extends ActionEditor {
    public SimpleActionEditor(int action) {
        super(action);
    }

    @Override
    public void link(final Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                // The toast is created inside the posted Runnable, so it runs on the handler's
                // thread rather than the caller's.
                Toast.makeText(context, "Still in develop", Toast.LENGTH_SHORT).show();
                callback.onLinked(null);
            }
        });
    }


    @Override
    public void edit(final Context context, String gestureJsonStr, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Still in develop", Toast.LENGTH_SHORT).show();
                callback.onEdited(null);
            }
        });
    }

    @Override
    public void unlink(final Context context, final EditionCallback callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Still in develop", Toast.LENGTH_SHORT).show();
                callback.onUnlinked();
            }
        });
    }
}
