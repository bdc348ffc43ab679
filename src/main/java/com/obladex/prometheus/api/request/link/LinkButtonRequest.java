/*
 * Fetches a device's button mappings by serial number from button/get_by_serial_number. The nested
 * types mirror the JSON shape: button, then mappings, then a data list of gesture and action
 * pairs. The constructor is private, so the static factory is the only way to build a request.
 * buildResult copies the parsed button onto this instance, and callers then walk
 * button.mappings.data and use the Mapping helpers to test each entry.
 */
package com.obladex.prometheus.api.request.link;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.BaseLinkRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

//link api for button request
public class LinkButtonRequest extends BaseLinkRequest<LinkButtonRequest> {

    /**
     * This is the nested Button type declared below, not the link.model Button that ButtonRequest
     * uses.
     */
    @Expose
    @SerializedName("button")
    public Button button;

    private LinkButtonRequest(JSONObject jsonBody, String url,
                          Properties paramProperties, RequestListener<LinkButtonRequest> listener) {
        super(jsonBody, url, paramProperties, listener);
    }

    public static LinkButtonRequest buildGetButtonRequest(String deviceSerialNumber, RequestListener<LinkButtonRequest> listener) {
        Properties params = new Properties();
        params.put("serial_number", deviceSerialNumber);
        return new LinkButtonRequest(null, "button/get_by_serial_number", params, listener);
    }

    @Override
    protected void buildResult(Object parseResult) {
        button = ((LinkButtonRequest) parseResult).button;
    }

    public static class Button {
        @Expose
        @SerializedName("mappings")
        public Mappings mappings;
    }

    public static class Mappings {
        @Expose
        @SerializedName("data")
        public List<Mapping> data;
    }

    /**
     * Each entry pairs a gesture code with an action code, and the two helpers compare them
     * against fixed constants: gesture 3 makes isTripleTap true, and action 402 makes
     * isMappedToActivityTagging true.
     */
    public static class Mapping {
        private static final int ACTION_ACTIVITY_TAGGING = 402;
        private static final int GESTURE_TRIPLE_TAP = 3;
        @Expose
        @SerializedName("gesture")
        public int gesture;
        @Expose
        @SerializedName("action")
        public int action;

        public boolean isTripleTap(){
            return gesture == GESTURE_TRIPLE_TAP;
        }

        public boolean isMappedToActivityTagging(){
            return action == ACTION_ACTIVITY_TAGGING;
        }
    }
}
