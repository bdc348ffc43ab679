/*
 * Base class for push SDK wrappers that ties channel subscription in the SDK to registering this
 * device with the app's own server. subscribe() asks the subclass to join the per-user channel,
 * and once that reports done it calls registerToCloud(). That method sends a stored random device
 * id and the channel name through APIClient. A stored true flag makes later calls skip the
 * request, while a failure stores false so the next call retries.
 */
package com.obladex.prometheus.common.pushnotification.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DeviceTokenRequest;
import com.obladex.prometheus.common.utils.InternalFileUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.User;

import java.nio.charset.Charset;
import java.util.UUID;

public abstract class AbsPushSdk {
    private static final String PREF_KEY_PUSH_DEVICE_ID = "push_device_id";
    private static final String PARSE_PREFIX = "M-";
    private static final String PREFS_KEY_REGISTERED_DEVICE_ID = "registered_device_id";
    protected Context mContext;

    protected AbsPushSdk(Context context) {
        // The application context is kept, so a long-lived wrapper does not hold on to an
        // Activity.
        mContext = context.getApplicationContext();
    }

    public abstract void init();

    public void subscribe() {
        subscribeOnPushSdk(new SubscribeOnPushSdkCallback() {
            @Override
            public void subscribeOnPushSdkDone() {
                registerToCloud();
            }
        });
    }

    protected abstract void subscribeOnPushSdk(SubscribeOnPushSdkCallback subscribeOnPushSdkCallback);

    public abstract void unSubscribe();

    /**
     * Returns null when there is no current user ID or the MD5 helper yields an empty string.
     * Otherwise the channel is "M-" followed by the MD5 string of the user ID's UTF-8 bytes,
     * giving each user one stable channel.
     */
    protected String getParseChannel() {
        String channelName = null;
        String registeredId = User.getCurrentUserID();
        if (!TextUtils.isEmpty(registeredId)) {
            byte[] buf = registeredId.getBytes((Charset.forName("UTF-8")));
            String md5String = InternalFileUtils.getMD5String(buf);
            if (!TextUtils.isEmpty(md5String)) {
                channelName = PARSE_PREFIX + md5String;
            }
        }
        return channelName;
    }

    public void registerToCloud() {
        // Nothing is sent when the flag is already true or when there is no channel, so
        // registration needs a current user ID to exist.
        if (!isRegisteredDeviceId()) {
            String parseChannelName = getParseChannel();
            if (!TextUtils.isEmpty(parseChannelName)) {
                MLog.d("DataLoader", "fire register android device request");
                APIClient.DeviceApi.registerAndroidDevice(getDeviceId(), parseChannelName, new RequestListener<DeviceTokenRequest>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MLog.d("DataLoader", "register android device request fail");
                        setRegisteredDeviceIdResult(false);
                    }

                    @Override
                    public void onResponse(DeviceTokenRequest response) {
                        MLog.d("DataLoader", "register android device request success");

                        // Result code 1103 logs the user out and leaves the stored flag as it was.
                        // Any other non-OK result stores false, so a later call retries.
                        if (response.requestIsOK()) {
                            setRegisteredDeviceIdResult(true);
                        } else if (response.returnRespResult() == 1103) {
                            //Force logout;
                            PrometheusUtils.logout(null);
                        } else {
                            setRegisteredDeviceIdResult(false);
                        }
                    }
                });
            }
        }

    }

    private boolean isRegisteredDeviceId() {
        String isRegisteredFor = SharedPreferencesUtils.sharedInstance().getInfo("registered_device",
                PREFS_KEY_REGISTERED_DEVICE_ID, "false");
        // Any stored value other than "true", ignoring case, reads as not registered, and that
        // includes the default "false".
        return Boolean.parseBoolean(isRegisteredFor);
    }

    private void setRegisteredDeviceIdResult(boolean result) {
        SharedPreferencesUtils.sharedInstance().saveInfo("registered_device",
                PREFS_KEY_REGISTERED_DEVICE_ID, String.valueOf(result));
    }

    /**
     * Created once as a random UUID and saved, so every later registration from this install sends
     * the same id.
     */
    private String getDeviceId() {
        String deviceId = SharedPreferencesUtils.sharedInstance().getInfo("registered_device",
                PREF_KEY_PUSH_DEVICE_ID, "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            SharedPreferencesUtils.sharedInstance().saveInfo("registered_device",
                    PREF_KEY_PUSH_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    protected interface SubscribeOnPushSdkCallback {
        public void subscribeOnPushSdkDone();
    }
}
