/*
 * Sends analytics events and user properties to Firebase Analytics. onInitialize fetches the
 * FirebaseAnalytics instance, which every other method uses, so any call made before initialize
 * throws NullPointerException.
 */
package com.obladex.prometheus.common.userevent;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obladex.prometheus.common.utils.MLog;

import java.util.HashMap;

class FirebaseAnalyticEventUserManager extends UserEventManager {
    
    private FirebaseAnalytics mInstance;

    @Override
    protected void onInitialize(Context context) {
        mInstance = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(String event) {
        // The no-parameter event is sent with an empty Bundle.
        mInstance.logEvent(event, new Bundle());
        MLog.e(TAG, event);
    }

    @Override
    public void logEvent(String event, HashMap<String, String> params) {
        MLog.e(TAG, event + " params: " + params);
        Bundle bundle = new Bundle();
        // Copies each entry as a string value; a null map throws here.
        for (String key : params.keySet()) {
            bundle.putString(key, params.get(key));
        }
        mInstance.logEvent(event, bundle);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setAge(int year) {
        // The base class passes profile.getAge() into this method, which sends it as a decimal
        // string.
        mInstance.setUserProperty("age", String.valueOf(year));
        MLog.d(TAG, "Age " + year);
    }

    @Override
    public void setGender(byte gender) {
        // The byte is sent as its decimal value, so 'm' arrives as "109"; the log casts it back to
        // a char and shows m.
        mInstance.setUserProperty("gender", String.valueOf(gender));
        MLog.d(TAG, "Gender " + (char) gender);
    }

    @Override
    public void setUserID(String userID) {
        mInstance.setUserId(userID);
        MLog.d(TAG, "User " + userID);
    }
}
