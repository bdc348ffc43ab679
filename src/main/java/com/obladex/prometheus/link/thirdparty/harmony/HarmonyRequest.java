/*
 * Builds token-authenticated calls to the Harmony cloud API and turns their responses into hubs or
 * raw state. Each builder appends a path to the fixed host and sets the token; the command builder
 * also switches to POST. When a response arrives, buildResult turns its hubs map into
 * harmonyHubList. If there are no hubs, it copies the data map into state instead.
 */
package com.obladex.prometheus.link.thirdparty.harmony;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.thirdparty.ExternalApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class HarmonyRequest extends ExternalApiRequest {

    private static final String HARMONY_API_HOST = "https://home.myharmony.com/cloudapi";

    @Expose
    @SerializedName("hubs")
    private HashMap hubs;
    @Expose
    @SerializedName("data")
    public HashMap state;

    /**
     * Filled by buildResult only for responses that carry hubs; otherwise it stays null.
     */
    public List<HarmonyHub> harmonyHubList;

    private HarmonyRequest(JSONObject postParams, String urlPath, Properties getParams,
                           RequestListener<HarmonyRequest> listener) {
        super(postParams, HARMONY_API_HOST + urlPath, getParams, listener);
    }

    public static HarmonyRequest buildGetActivityListRequest(String harmonyToken
            , RequestListener<HarmonyRequest> listener) {
        String GET_ACTIVITY_URL = "/activity/all";
        HarmonyRequest harmonyRequest = new HarmonyRequest(null, GET_ACTIVITY_URL
                , null, listener);
        harmonyRequest.setAuthToken(harmonyToken);
        return harmonyRequest;
    }

    public static HarmonyRequest buildGetStateRequest(String harmonyToken, String hubId
            , RequestListener<HarmonyRequest> listener) {
        // hubId goes into the path unchanged; for example, hub "42" gives "/hub/42/state".
        String GET_STATE_URL = "/hub/" + hubId + "/state";
        HarmonyRequest harmonyRequest = new HarmonyRequest(null, GET_STATE_URL, null, listener);
        harmonyRequest.setAuthToken(harmonyToken);
        return harmonyRequest;
    }

    public static ExternalApiRequest buildSendCommandRequest(String harmonyToken, String hubId
            , String activityId, boolean isStart, RequestListener<HarmonyRequest> listener) {
        // For example, hub "h1", activity "a2" and isStart false give "/hub/h1/activity/a2/end".
        String SEND_COMMAND_URL = "/hub/" + hubId + "/activity/" + activityId
                + (isStart ? "/start" : "/end");
        HarmonyRequest harmonyRequest = new HarmonyRequest(null, SEND_COMMAND_URL, null, listener);
        harmonyRequest.setAuthToken(harmonyToken);
        // 1 = POST
        harmonyRequest.setMethod(1);
        return harmonyRequest;
    }

    @Override
    protected void buildResult(Object obj) {
        super.buildResult(obj);
        // The response object must be a HarmonyRequest. hubs takes priority, so a response
        // carrying both keys fills harmonyHubList and leaves state as it was.
        HarmonyRequest result = (HarmonyRequest) obj;
        if (result != null) {
            if (result.hubs != null) {
                harmonyHubList = parseHarmonyHubs(result.hubs);
            } else if (result.state != null) {
                state = result.state;
            }
        }
    }

    private List<HarmonyHub> parseHarmonyHubs(HashMap hubs) {
        List<HarmonyHub> harmonyHubs = new ArrayList<>();
        // Each hub entry must be a map holding a response map that itself holds a data map. A hub
        // missing either one throws NullPointerException, while missing activities just leave the
        // hub's list empty. Hubs and activities come out in HashMap key order.
        for (Object id : hubs.keySet()) {
            Map hub = (Map) hubs.get(id);
            String hubId = (String) id;
            // A hub without a name gets "". An activity without a name keeps null.
            String hubName = hub.get("name") == null ? "" : (String) hub.get("name");
            HarmonyHub harmonyHub = new HarmonyHub(hubId, hubName);

            // activities
            Map response = (Map) hub.get("response");
            Map data = (Map) response.get("data");
            Map activities = (Map) data.get("activities");
            if (activities != null) {
                for (Object activityId : activities.keySet()) {
                    Map activityMap = (Map) activities.get(activityId);
                    String activityIdString = (String) activityId;
                    String name = (String) activityMap.get("name");
                    HarmonyHub.HarmonyActivity activity
                            = new HarmonyHub.HarmonyActivity(activityIdString, name);
                    harmonyHub.getActivities().add(activity);
                }
            }
            harmonyHubs.add(harmonyHub);
        }
        return harmonyHubs;
    }
}
