/*
 * Forwards each call to every wrapped UserEventManager, in the order they were given to the
 * constructor, so several event managers can be driven as one. No call runs when the set is empty.
 * If a delegate throws, the loop stops and the later delegates miss that call.
 */
package com.obladex.prometheus.common.userevent;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

class UserEventManagerSet extends UserEventManager {
    List<UserEventManager> mUserEventMangers;

    UserEventManagerSet(UserEventManager... userEventManagers) {
        // Arrays.asList wraps the varargs array in a fixed-size list, so managers cannot be added
        // or removed after construction.
        mUserEventMangers = Arrays.asList(userEventManagers);
    }

    @Override
    protected void onInitialize(Context context) {
        // Every forwarding method below uses this same loop, so the delegates always see calls in
        // constructor order.
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.onInitialize(context);
        }
    }

    @Override
    public void logEvent(String eventName) {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.logEvent(eventName);
        }
    }

    @Override
    public void logEvent(String eventName, HashMap<String, String> extrasMap) {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.logEvent(eventName, extrasMap);
        }
    }

    @Override
    public void setAge(int age) {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.setAge(age);
        }
    }

    @Override
    public void setGender(byte gender) {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.setGender(gender);
        }
    }

    @Override
    public void setUserID(String id) {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.setUserID(id);
        }
    }

    @Override
    public void onActivityPause() {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.onActivityPause();
        }
    }

    @Override
    public void onActivityResume() {
        for (UserEventManager userEventManager : mUserEventMangers) {
            userEventManager.onActivityResume();
        }
    }
}
