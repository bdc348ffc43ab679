/*
 * Holds the Harmony token and the chosen hub and activity ids under the JSON names token,
 * selectedHub and selectedActivity, with no checks on any value.
 */
package com.obladex.prometheus.link.thirdparty.harmony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HarmonySettings {

    @Expose
    @SerializedName("token")
    private String mToken;

    @Expose
    @SerializedName("selectedHub")
    private String mSelectedHub;

    /**
     * An activity id only makes sense together with mSelectedHub, because HarmonyHub keeps
     * activities per hub.
     */
    @Expose
    @SerializedName("selectedActivity")
    private String mSelectedActivity;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getSelectedHub() {
        return mSelectedHub;
    }

    public void setSelectedHub(String selectedHub) {
        mSelectedHub = selectedHub;
    }

    public String getSelectedActivity() {
        return mSelectedActivity;
    }

    public void setSelectedActivity(String selectedActivity) {
        mSelectedActivity = selectedActivity;
    }
}
