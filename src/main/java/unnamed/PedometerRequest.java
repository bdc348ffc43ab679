package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.Pedometer;

import java.util.Properties;

import org.json.JSONObject;

/**
 * Builds create and update requests against the device pedometer endpoints, sending the given JSON
 * body with no params. The same class is the parsed response type, and buildResult takes the
 * pedometer from the parsed object.
 */
public class PedometerRequest extends BaseResult<PedometerRequest> {
    @Expose
    @SerializedName("pedometer")
    public Pedometer pedometer;

    public Pedometer lastPedometer;

    /**
     * The arguments arrive as endpoint, params, body but are passed to super as body, endpoint,
     * params, so the order differs between the two constructors.
     */
    public PedometerRequest(String endpoint, Properties params, JSONObject body, ResponseListener<PedometerRequest> listener) {
        super(body, endpoint, params, listener);
    }

    public static PedometerRequest createPedometer(JSONObject inputJSON, ResponseListener<PedometerRequest> listener) {
        return new PedometerRequest("device/pedometers/create", null, inputJSON, listener);
    }

    public static PedometerRequest updatePedometer(JSONObject inputJSON, ResponseListener<PedometerRequest> listener) {
        return new PedometerRequest("device/pedometers/update", null, inputJSON, listener);
    }

    @Override
    public void buildResult(Object json) {
        PedometerRequest r = ((PedometerRequest) json);
        // Only the serialized pedometer field is copied from the parsed response.
        pedometer = r.pedometer;

    }
}
