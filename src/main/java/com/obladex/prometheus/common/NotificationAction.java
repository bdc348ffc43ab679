/*
 * Holds one notification's category, type, id, friend-request flags and the related user's handle
 * and uid as a Gson-mapped object whose JSON keys equal the field names. toString writes the
 * object as JSON through PrometheusUtils.gson, and parseNotificationActionFromJSon reads such a
 * string back with the same Gson instance.
 */
package com.obladex.prometheus.common;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.common.utils.PrometheusUtils;

/**
 * {@link NotificationAction} defines the basic information of a notification.
 */
public class NotificationAction {

    @SerializedName("category")
    @Expose
    private int category = 0; // The category that indicates friend, sync
                              // status etc.
    @SerializedName("isFriendRequest")
    @Expose
    private boolean isFriendRequest = false; // The flag that indicates it is
                                             // friend request or not.
    @SerializedName("handle")
    @Expose
    private String handle = null;
    @SerializedName("uid")
    @Expose
    private String uid = null;
    @SerializedName("doesAccept")
    @Expose
    private boolean doesAccept = false;
    @SerializedName("notificationId")
    @Expose
    private int notificationId = 0;
    @SerializedName("type")
    @Expose
    private int type = 0; // The type of the notification within its category.

    /**
     * Every field keeps its initializer: zero ids, false flags and null strings.
     * parseNotificationActionFromJSon returns this state for empty input.
     */
    public NotificationAction() {
        
    }
    
    public NotificationAction(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isFriendRequest() {
        return isFriendRequest;
    }

    public void setFriendRequest(boolean isFriendRequest) {
        this.isFriendRequest = isFriendRequest;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public boolean doesAccept() {
        return doesAccept;
    }

    public void setDoesAccept(boolean doesAccept) {
        this.doesAccept = doesAccept;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns the serialized JSON, not a readable description, so logging or concatenating
        // this object prints its JSON form.
        return PrometheusUtils.gson.toJson(this);
    }

    public static NotificationAction parseNotificationActionFromJSon(String actionString) {
        // Null or empty text gives a default-filled action without calling Gson. Non-empty text
        // that is not valid JSON goes to Gson, and its exception propagates.
        if (TextUtils.isEmpty(actionString)) {
            return new NotificationAction();
        } else {
            // Gson builds the object through the public no-arg constructor, so keys absent from
            // the JSON keep initial values such as 0 and false.
            return PrometheusUtils.gson.fromJson(actionString, NotificationAction.class);
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

}
