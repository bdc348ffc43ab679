/*
 * Request for a button's mappings. fetchMappings builds a request to button/mappings with the
 * serial_number query, and postMappings builds one whose body holds the serialized button under a
 * "button" key. Both read the returned button into the button field.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.link.model.Button;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonMappingRequest extends BaseResult<ButtonMappingRequest>{
    @Expose
    @SerializedName("button")
    public Button button;
    public static ButtonMappingRequest fetchMappings(final String macAddress, final ResponseListener<ButtonMappingRequest> listener){
        Properties properties = new Properties();
        properties.put("serial_number", macAddress);
        return new ButtonMappingRequest(null, "button/mappings", properties, listener);
    }

    public ButtonMappingRequest(JSONObject body, String url, Properties params, ResponseListener<ButtonMappingRequest> listener){
        super(body,url, params, listener);
    }

    public static ButtonMappingRequest postMappings(Button button, final ResponseListener<ButtonMappingRequest> listener){
        JSONObject buttonJson = new JSONObject();
        JSONObject body = new JSONObject();

        try {
            String object = NetworkUtils.serializer.toJson(button);
            // Serializing to a string and parsing it again turns the object into a JSONObject that
            // can be nested in the body.
            buttonJson = new JSONObject(object);
            body.put("button", buttonJson);
        } catch (JSONException e) {
            // On a JSON error the body may lack the button, but the request is still built with
            // that non-null body.
            e.printStackTrace();
        }

        return new ButtonMappingRequest(body, "button/mappings", null, listener);
    }

    @Override
    public void buildResult(Object result){
        // Copies the parsed button onto this request, which is the object that listeners receive.
        this.button = ((ButtonMappingRequest) result).button;
    }
}
