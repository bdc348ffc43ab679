package com.obladex.prometheus.ui.home.uidata;

/**
 * The story card of a timezone change: the user's avatar, a title, a message and the local time.
 */
public class TimezoneChangeUIData {
    private String avatarUrl;
    private String title;
    private String message;
    private String time;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
