/*
 * Plays a ringtone on the phone when the linked gesture fires. The extra info is a JSON
 * RingMyPhoneSetting naming the tone; act parses it, asks RingToneManager to play that tone and
 * reports the boolean it returns. Empty settings, or settings that parse to null, report failure
 * without playing anything.
 */
package com.obladex.prometheus.link.actor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.RingToneManager;
import com.obladex.prometheus.link.model.RingMyPhoneSetting;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

public class RingMyPhoneActor implements Actor {

    @Override
    public void act(Context context, int gesture, @Nullable String actionSetting, ResultListener resultListener) {
        if (TextUtils.isEmpty(actionSetting)) {
            sendCallBack(resultListener, false);
        } else {
            RingMyPhoneSetting setting = PrometheusUtils.gson.fromJson(actionSetting, RingMyPhoneSetting.class);
            if (setting != null) {
                String toneName = setting.getRingTone();
                // playRingtone is called on the caller's thread; only the report of its result is
                // posted.
                boolean playFinish = RingToneManager.getInstance(context).playRingtone(toneName);
                sendCallBack(resultListener, playFinish);
            } else {
                sendCallBack(resultListener, false);
            }
        }
    }

    /**
     * Every path in act ends here once, so the listener hears back after act returns, with true
     * mapped to onSuccess and false to onFailed.
     */
    private void sendCallBack(final ResultListener callback, final boolean result) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                if (result) {
                    callback.onSuccess();
                } else {
                    callback.onFailed();
                }
            }
        });
    }
}
