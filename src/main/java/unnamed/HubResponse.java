/*
 * Builds requests against a cloud API and turns their parsed responses into usable fields. Each
 * factory appends a path to the base URL and sets the auth token. buildResult receives the parsed
 * response object and either converts its hubs map into a list of Section objects or copies its
 * data map. parseHubs walks nested maps from hub id to name, and from response.data.activities to
 * each activity id and name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import org.json.JSONObject;

public class HubResponse extends ApiRequest {
    @Expose
    @SerializedName("data")
    public HashMap dataMap;
    @Expose
    @SerializedName("hubs")
    public HashMap hubMap;
    public List<Section> hubList;

    public HubResponse(JSONObject object, String str, Properties properties, ResponseListener<HubResponse> responseListener) {
        // The path is appended to the base URL. For example, createHubStateRequest with hubId "h1"
        // uses the path "/hub/h1/state".
        super(object, "https://home.myharmony.com/cloudapi" + str, properties, responseListener);
    }

    public static HubResponse createHubStateRequest(String token, String hubId, ResponseListener<HubResponse> listener) {
        HubResponse hubStateRequest = new HubResponse(null, "/hub/" + hubId + "/state", null, listener);
        hubStateRequest.setAuthToken(token);
        return hubStateRequest;
    }

    public static HubResponse createActivityListRequest(String token, ResponseListener<HubResponse> listener) {
        HubResponse activityListRequest = new HubResponse(null, "/activity/all", null, listener);
        activityListRequest.setAuthToken(token);
        return activityListRequest;
    }

    public static ApiRequest createActivityStartStopRequest(String token, String hubId, String activityId, boolean isStart, ResponseListener<HubResponse> listener) {
        // isStart chooses the last path segment: hub "h1" with activity "a2" gives
        // "/hub/h1/activity/a2/start" when true and ".../end" when false.
        HubResponse activityStartStopRequest = new HubResponse(null, "/hub/" + hubId + "/activity/" + activityId + (isStart ? "/start" : "/end"), null, listener);
        activityStartStopRequest.setAuthToken(token);
        // Only this factory calls setMethod; the other two leave the method at the base class's
        // value.
        activityStartStopRequest.setMethod(1);
        return activityStartStopRequest;
    }

    @Override
    public void buildResult(Object obj) {
        super.buildResult(obj);

        // The hubs map wins. When it is present, dataMap is not copied even if the response has
        // one.
        HubResponse result = (HubResponse) obj;
        if (result != null) {
            if (result.hubMap != null) {
                hubList = parseHubs(result.hubMap);
            } else if (result.dataMap != null) {
                dataMap = result.dataMap;
            }
        }
    }

    public final List<Section> parseHubs(HashMap targetHubMap) {
        List<Section> hubSections = new ArrayList<>();
        for (Object key : targetHubMap.keySet()) {
            Map hubMap = (Map) targetHubMap.get(key);
            String name = (String) key;
            // A missing hub name becomes an empty string.
            String value = hubMap.get("name") == null ? "" : (String) hubMap.get("name");
            Section hubSection = new Section(name, value);
            // Each hub entry must contain response and then data maps; only the activities map may
            // be absent.
            Map responseMap = (Map) hubMap.get("response");
            Map dataMap = (Map) responseMap.get("data");
            Map activityMap = (Map) dataMap.get("activities");
            // A hub with no activities map is still added, with an empty item list.
            if (activityMap != null) {
                for (Object activityKey : activityMap.keySet()) {
                    Map activityDetails = (Map) activityMap.get(activityKey);
                    String activityId = (String) activityKey;
                    String activityName = (String) activityDetails.get("name");
                    Section.Item activityItem = new Section.Item(activityId, activityName);
                    hubSection.getItems().add(activityItem);
                }
            }

            hubSections.add(hubSection);
        }
        return hubSections;
    }
}
