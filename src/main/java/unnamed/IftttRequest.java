/*
 * Builds requests for two IFTTT endpoints on the developer URL base. One asks whether the account
 * is connected; the other posts a button event. Both factories set the auth token on the new
 * request. buildResult copies the parsed connected flag back onto the request that was sent.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.app.PrometheusConfig;
import org.json.JSONException;
import org.json.JSONObject;

public class IftttRequest extends ApiRequest<IftttRequest> {

    public IftttRequest(JSONObject data, String uriSuffix, Properties req, ResponseListener<IftttRequest> l) {
        // The endpoint is formed by appending the path suffix to
        // PrometheusConfig.developerUrlBase.
        super(data, (PrometheusConfig.developerUrlBase + uriSuffix), req, l);
    }

    @Expose
    @SerializedName("connected")
    public boolean connected;
    public static String buttonEventPath = "/datarouter/custom_api/ifttt/v1/acme_event/button";
    public static String isConnectedPath = "/appgallery/ifttt/isConnected";

    public static IftttRequest newIsConnectedRequest(String authToken, ResponseListener<IftttRequest> listener){
        // This request carries no JSON body and no extra properties.
        IftttRequest req = new IftttRequest(null, isConnectedPath, null, listener);
        req.setAuthToken(authToken);
        return req;
    }

    public static IftttRequest newButtonEventRequest(String authToken, String serialNo, String modelType, String evtType, ResponseListener<IftttRequest> listener){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("SerialNo", serialNo);
            jsonObj.put("ModelType", modelType);
            jsonObj.put("EventType", evtType);
            // The event time is formatted in the device's default time zone and locale, down to
            // milliseconds.
            jsonObj.put("OccurredAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        } catch (JSONException e) {
            //ignore.
        }

        IftttRequest req = new IftttRequest(jsonObj, buttonEventPath, null, listener);
        req.setAuthToken(authToken);
        return req;
    }

    @Override
    public void buildResult(Object obj) {
        // The parsed object is expected to be an IftttRequest; any other type throws
        // ClassCastException.
        connected = ((IftttRequest)obj).connected;
    }
}
