/*
 * Builds requests for the three fitness activity endpoints: log, edit and delete. Each factory
 * method passes the caller's JSON body and listener through the constructor and differs from the
 * others only in the path string.
 */
package unnamed;

import org.json.JSONObject;

public class ActivityRequest extends BaseResult<ActivityRequest> {

    public ActivityRequest(JSONObject param, String path, ResponseListener<ActivityRequest> responseListener) {
        // No URL parameters are passed, so BaseResult receives only the JSON body, the path and
        // the listener.
        super(param, path, null, responseListener);
    }

    public static ActivityRequest logActivity(JSONObject param, ResponseListener<ActivityRequest> responseListener) {
        return new ActivityRequest(param, "fitness/activity/log", responseListener);
    }

    public static ActivityRequest editActivity(JSONObject param, ResponseListener<ActivityRequest> responseListener) {
        return new ActivityRequest(param, "fitness/activity/edit", responseListener);
    }

    public static ActivityRequest deleteActivity(JSONObject param, ResponseListener<ActivityRequest> responseListener) {
        return new ActivityRequest(param, "fitness/activity/delete", responseListener);
    }
}
