/*
 * Opens the app through the intent built by PrometheusIntent.getLaunchAppIntent; it reads no
 * arguments.
 */
package com.obladex.prometheus.common.pushnotification.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obladex.prometheus.app.PrometheusIntent;

public class LaunchAppAction extends NotificationAction {

    public LaunchAppAction(Context context) {
        super(context);
    }

    @Override
    protected void perform(Bundle args) {
        Intent resultIntent = PrometheusIntent.getLaunchAppIntent(mContext);
        mContext.startActivity(resultIntent);
    }
}
