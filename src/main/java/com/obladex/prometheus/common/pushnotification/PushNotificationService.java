/*
 * Connects the signed-in user to Parse push. It initializes Parse, subscribes or unsubscribes a
 * per-user channel, and registers the device id and channel with the server. The channel comes
 * from the current user id, so without a signed-in user the subscribe and register calls do
 * nothing and unsubscribe throws. Registration success is stored in shared preferences, which
 * stops repeat requests. A failed response stores false, so a later call retries, while code 1103
 * logs the user out instead. Parse must be initialized through initParsePushService before the
 * subscribe methods are used.
 */
package com.obladex.prometheus.common.pushnotification;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DeviceTokenRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.utils.InternalFileUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.model.User;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import java.nio.charset.Charset;

public class PushNotificationService {

    private static final String REGISTERED_DEVICE_ID_KEY = "registered_device_id";

    private PushNotificationService() {
    };

    private static PushNotificationService sharedService = null;

    /**
     * Synchronized lazy creation, so concurrent first calls get the same instance.
     */
    public static synchronized PushNotificationService sharedService() {
        if (null == sharedService) {
            sharedService = new PushNotificationService();
        }
        return sharedService;
    }

    /**
     * Initializes Parse and saves the current installation.
     */
    public void initParsePushService(final Context applicationContext) {
        Parse.initialize(applicationContext, PrometheusConfig.parseAppId, PrometheusConfig.parseClientKey);
        // Saves asynchronously, and the returned task is ignored, so the caller sees no save
        // failure.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    /**
     * use this method to subscribe channel
     */
    public void subscribeNotification(final Context appicationContext) {
        String channel = getParseChannel();
        // With no channel the call quietly does nothing, unlike unsubscribeNotification, which
        // throws.
        if (!TextUtils.isEmpty(channel)) {
            ParsePush.subscribeInBackground(getParseChannel());
        }
    }

    /**
     * use this method to unsubscribe channel
     * 
     * @throws SubscribeNullChannelException
     */
    public void unsubscribeNotification(final Context applicationContext) throws SubscribeNullChannelException {
        String channel = getParseChannel();
        // An empty channel means no signed-in user or an empty hash. It is reported as a checked
        // exception, so callers must handle it.
        if (TextUtils.isEmpty(channel)) {
            throw new SubscribeNullChannelException();
        }
        ParsePush.unsubscribeInBackground(getParseChannel());
    }

    /**
     * Get the installation id of this device.
     */
    public String getDeviceId() {
        return Installation.id(PrometheusApplication.getContext());
    }

    private static final String PARSE_PREFIX = "M-";

    /**
     * The user id is encoded as UTF-8 and hashed by InternalFileUtils.getMD5String, and the result
     * is "M-" followed by that hash text. Returns null when the id or the hash string is empty.
     */
    private String getParseChannel() {
        String parseChannel = null;
        String currentEvlariaId = User.getCurrentUserID();
        if (!TextUtils.isEmpty(currentEvlariaId)) {
            byte[] channelBytes = currentEvlariaId.getBytes(Charset.forName("UTF-8"));
            String tokenString = InternalFileUtils.getMD5String(channelBytes);
            if (!TextUtils.isEmpty(tokenString)) {
                parseChannel = PARSE_PREFIX + tokenString;
            }
        }
        return parseChannel;
    }

    public void registerAndroidDeviceAPI() {
        // The stored flag is checked first, so after one recorded success no further request is
        // sent, whatever the current user or channel.
        if (!isRegisteredDeviceId()) {
            String channel = getParseChannel();
            if (!TextUtils.isEmpty(channel)) {
                MLog.d("DataLoader", "fire register android device request");
                APIClient.DeviceApi.registerAndroidDevice(getDeviceId(), channel,
                        new RequestListener<DeviceTokenRequest>() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                MLog.d("DataLoader", "register android device request fail");
                                setRegisteredDeviceIdResult(false);
                            }

                            @Override
                            public void onResponse(final DeviceTokenRequest request) {
                                MLog.d("DataLoader", "register android device request success");
                                // Only a response that is not OK is inspected for its result code.
                                if (request.requestIsOK()) {
                                    setRegisteredDeviceIdResult(true);
                                } else {
                                    // Code 1103 triggers logout and leaves the stored flag as it
                                    // was, so the next call after signing in sends the request
                                    // again.
                                    if (request.returnRespResult() == 1103) {
                                        // cookies expires
                                        PrometheusUtils.logout(null);
                                    } else {
                                        // other error
                                        setRegisteredDeviceIdResult(false);
                                    }
                                }
                            }
                        });
            }
        }
    }

    private boolean isRegisteredDeviceId() {
        // The flag is stored as text. Anything other than "true" in any letter case, including the
        // default "false", reads as not registered.
        boolean registeredDeviceId = Boolean.parseBoolean(SharedPreferencesUtils.sharedInstance().getInfo(
                "registered_device", REGISTERED_DEVICE_ID_KEY, "false"));
        return registeredDeviceId;
    }

    private void setRegisteredDeviceIdResult(boolean isregisteredDeviceIdSuccess) {
        // Writes "true" or "false", which isRegisteredDeviceId parses back.
        SharedPreferencesUtils.sharedInstance().saveInfo("registered_device",
                REGISTERED_DEVICE_ID_KEY, String.valueOf(isregisteredDeviceIdSuccess));
    }
}
