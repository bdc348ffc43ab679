/*
 * Builds requests against the "device_licenses" endpoint and doubles as the parsed response type,
 * whose fields are filled by Gson through the @Expose names. createLicenseForItem sends a body
 * holding itemId and itemType, fetchLicenses sends no body and passes params through, and
 * buildResult copies a parsed instance's fields into this one.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.FeatureLicense;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLicenseRequest extends ApiRequest3<DeviceLicenseRequest> {

    @Expose
    @SerializedName("items")
    public List<FeatureLicense> items;

    @Expose
    @SerializedName("itemType")
    public int itemType;

    @Expose
    @SerializedName("itemId")
    public String itemId;

    @Expose
    @SerializedName("license")
    public String license;

    @Expose
    @SerializedName("state")
    public int state;

    public DeviceLicenseRequest(JSONObject body, String apiUrl, Properties params, ResponseListener<DeviceLicenseRequest> listener) {
        super(body, apiUrl, params, listener);
    }

    @Override
    public void buildResult(Object json) {
        // The parsed object is expected to be of this same class. Copying its five fields makes
        // the request object itself carry the result for the listener.
        DeviceLicenseRequest l = (DeviceLicenseRequest) json;
        this.items = l.items;
        this.itemType = l.itemType;
        this.itemId = l.itemId;
        this.license = l.license;
        this.state = l.state;
    }

    public static DeviceLicenseRequest createLicenseForItem(String itemId, int itemType, ResponseListener<DeviceLicenseRequest> listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("itemId", itemId);
            json.put("itemType", itemType);
        } catch (JSONException e) {
            // If a put fails, the stack trace is printed and the request is still built with
            // whatever fields were already added.
            e.printStackTrace();
        }
        final String EndPointUrl = "device_licenses";
        return new DeviceLicenseRequest(json, EndPointUrl, null, listener);
    }

    public static DeviceLicenseRequest fetchLicenses(Properties params, ResponseListener<DeviceLicenseRequest> listener) {
        // No body is sent, and the caller's params are passed on unchanged.
        return new DeviceLicenseRequest(null, "device_licenses", params, listener);
    }
}
