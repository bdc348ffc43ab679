/*
 * Asks the features/show endpoint about one named feature and keeps the returned feature after
 * parsing. The factory builds this request for the device-control flag.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.SupportedFeature;

import java.util.Properties;

import org.json.JSONObject;

public class FeatureShowRequest extends ApiRequest2<FeatureShowRequest>
{
    @Expose
    @SerializedName("feature")
    public SupportedFeature feature;
    
    public FeatureShowRequest(final JSONObject jsonObject, final Properties properties, final ResponseListener<FeatureShowRequest> responseListener) {
        super(jsonObject, "miscellany/features/show", properties, responseListener);
    }
    
    public static FeatureShowRequest createDeviceControlRequest(final ResponseListener<FeatureShowRequest> responseListener) {
        final Properties properties = new Properties();
        properties.put("name", "flagship_device_control_android");
        // No JSON body is sent; the feature name travels only in the properties.
        return new FeatureShowRequest(null, properties, responseListener);
    }
    
    @Override
    public void buildResult(final Object o) {
        // Copies the feature from the parsed response object into this request.
        this.feature = ((FeatureShowRequest)o).feature;
    }
}
