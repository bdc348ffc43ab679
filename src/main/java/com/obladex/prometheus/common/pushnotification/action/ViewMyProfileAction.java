/*
 * Opens the app on a given tab through the launch intent. If the home screen is already alive, it
 * also posts a NaviToProfileEvent on the main bus.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusIntent;
import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;

public class ViewMyProfileAction extends NotificationAction {

    public ViewMyProfileAction(Context context) {
        super(context);
    }

    @Override
    protected void perform(Bundle args) {
        Intent resultIntent = PrometheusIntent.getLaunchAppIntent(mContext);
        // The tab extra is read by whatever screen handles the launch intent.
        resultIntent.putExtra("prometheus.intent.extra.TAB", 3);
        mContext.startActivity(resultIntent);
        // The event covers a home screen that already exists and may not act on the new intent's
        // extra, so it switches to the profile there as well.
        if (PrometheusApplication.isHomeScreenAlive()) {
            PrometheusBus.main.post(new NaviToProfileEvent());
        }
    }
}
