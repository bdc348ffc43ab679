package com.obladex.prometheus.common.pushnotification;

import java.util.Map;

/**
 * One received push message: its category and type (see NotificationCategory), the text, and the
 * friend or ad data it carries.
 */
public class NotificationModel {
    private int category;
    private int type;
    private String message;
    private String avatar;
    private String handle;
    private String uid;
    private Map<String, Object> customData;

    public NotificationModel(int category, int type, String message, String avatar, String handle,
                             String uid, Map<String, Object> customData) {
        this.category = category;
        this.type = type;
        this.message = message;
        this.avatar = avatar;
        this.handle = handle;
        this.uid = uid;
        this.customData = customData;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }

    public void setCustomData(Map<String, Object> customData) {
        this.customData = customData;
    }
}
