/*
 * Fires an IFTTT event for a gesture on the current device, sent with the account's authorization
 * token. act needs both a non-empty token and a current device; otherwise it fails through a
 * posted callback. The gesture code becomes an event type name, sent together with the device's
 * serial and model numbers, and the request's response or error maps directly to onSuccess or
 * onFailed. The extra info is not used.
 */
package com.obladex.prometheus.link.actor;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiClient;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.link.thirdparty.ifttt.IftttRequest;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

public class IftttActor implements Actor {
    @Override
    public void act(Context context, int gesture, @Nullable String extraInfo, final ResultListener resultListener) {
        String evlariaAuthToken = PrometheusApi.getInstance().getAuthorization();
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if(!TextUtils.isEmpty(evlariaAuthToken) && device != null) {
            String eventType = "";
            // Codes 1 to 4 map to single, double, triple and long, e.g. gesture 3 sends "triple";
            // any other code leaves eventType as the empty string and the request is still sent.
            if (gesture == 1) {
                eventType = "single";
            } else if(gesture == 2) {
                eventType = "double";
            } else if(gesture == 3) {
                eventType = "triple";
            } else if(gesture == 4) {
                eventType = "long";
            }
            ExternalApiClient.sendCommandToIfttt(evlariaAuthToken, device.getSerialNumber(), device.getModelNumber(), eventType, new RequestListener<IftttRequest>() {
                @Override
                public void onResponse(IftttRequest response) {
                   resultListener.onSuccess();
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    resultListener.onFailed();
                }
            });
        } else {
            fail(resultListener);
        }
    }

    /**
     * Posting makes the failure arrive after act returns, not during the call.
     */
    private void fail(final ResultListener resultListener) {
        PrometheusApplication.getUiHandler().post(new Runnable() {
            @Override
            public void run() {
                resultListener.onFailed();
            }
        });
    }
}
