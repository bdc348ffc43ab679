/*
 * Runs a Harmony hub activity for a gesture, using settings stored as JSON in the extra info. act
 * reads the token, hub and activity, asks the hub for its state, and from the current activities
 * derives the flag passed to sendCommand, which sends the command and reports its outcome. The two
 * requests are chained, so the command goes out only after a state response arrives. Empty
 * settings, or settings that parse to null, fail at once through fail, and an error from either
 * request fails the listener too.
 */
package com.obladex.prometheus.link.actor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiClient;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.link.thirdparty.harmony.HarmonyRequest;
import com.obladex.prometheus.link.thirdparty.harmony.HarmonySettings;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import java.util.List;

public class HarmonyActor implements Actor {
    private static final String TAG = HarmonyActor.class.getSimpleName();

    @Override
    public void act(Context context, int gesture, @Nullable String extraInfo, final ResultListener callback) {
        if (TextUtils.isEmpty(extraInfo)) {
            fail(callback);
        } else {
            // The JSON must map onto HarmonySettings; its token, selected hub and selected
            // activity feed both hub requests.
            final HarmonySettings harmonySettings = PrometheusUtils.gson.fromJson(extraInfo, HarmonySettings.class);
            if (harmonySettings != null) {
                final String harmonyAuthToken = harmonySettings.getToken();
                final String activityId = harmonySettings.getSelectedActivity();
                final String hubId = harmonySettings.getSelectedHub();
                ExternalApiClient.getHarmonyHubState(harmonyAuthToken, hubId, new RequestListener<HarmonyRequest>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MLog.d(TAG, "get harmony state failed");
                        callback.onFailed();
                    }

                    @Override
                    public void onResponse(HarmonyRequest response) {
                        // A response without a state map gives nothing to derive the flag from, so
                        // the listener fails and no command is sent.
                        if (response.state != null) {
                            boolean isStart;
                            // When currentActivities comes back as a single string the flag is
                            // always true; when it is a list the flag is true only if the chosen
                            // activity is in it, e.g. list ["a","b"] with activity "b" gives true
                            // and with "c" gives false.
                            if (response.state.get("currentActivities").getClass().equals(String.class)) {
                                isStart = true;
                            } else {
                                List<String> currentActivities = (List<String>) response.state.get("currentActivities");
                                isStart = currentActivities.contains(activityId);
                            }
                            sendCommand(harmonyAuthToken, hubId, activityId, isStart, callback);
                        } else {
                            callback.onFailed();
                        }
                    }
                });
            } else {
                fail(callback);
            }
        }
    }

    /**
     * The flag is forwarded unchanged to the hub request; that request's response or error is
     * passed straight to the listener as onSuccess or onFailed.
     */
    private void sendCommand(String harmonyAuthToken, String hubId, String activityId, boolean isStart, final ResultListener callback) {
        ExternalApiClient.sendCommandToHarmonyHub(harmonyAuthToken, hubId, activityId, isStart, new RequestListener<HarmonyRequest>() {
            @Override
            public void onResponse(HarmonyRequest response) {
                MLog.d(TAG, "send command to harmony hub succeed");
                callback.onSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                MLog.d(TAG, "send command to harmony hub failed");
                callback.onFailed();
            }
        });
    }

    /**
     * Posting keeps these early failures from reaching the listener before act returns.
     */
    private void fail(final ResultListener callback) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
