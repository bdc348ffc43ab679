package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One user's row in the leaderboard. points are the stored points; the board shows them as
 * display points, 2.5 stored points each, as everywhere else in the app.
 */
public class LeaderboardItem {

    @Expose
    @SerializedName("user_id")
    public String userId;

    @Expose
    @SerializedName("handle")
    public String handle;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("avatar")
    public String avatar;

    @Expose
    @SerializedName("points")
    public double points;

    public String getUserId() {
        return userId;
    }

    public String getHandle() {
        return handle;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getDisplayedPoints() {
        return (int) Math.floor(points / 2.5);
    }
}
