/*
 * Performs a linked action for a gesture code, using optional extra settings, and reports success
 * or failure to a ResultListener.
 */
package com.obladex.prometheus.link.actor;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obladex.prometheus.ui.home.tagging.ResultListener;

public interface Actor {
    void act(Context context, int gesture, @Nullable String extraInfo, ResultListener resultListener);
}
