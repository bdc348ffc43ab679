/*
 * A request type for the pedometer list endpoints. The static factories choose the relative path,
 * and only set_current_device carries a JSON body. buildResult copies the Gson-mapped devices
 * array from the parsed response into pedometers.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.Pedometer;

import java.util.List;

import org.json.JSONObject;

public class PedometerListResponse extends ApiRequest2<PedometerListResponse>
{
    @Expose
    @SerializedName("devices")
    public List<Pedometer> pedometers;
    /**
     * Carries no Gson annotations. Callers such as setCurrentPedometer set it directly before
     * execute.
     */
    public Pedometer pedometer;
    
    public PedometerListResponse(final JSONObject jsonObject, final String url, final ResponseListener<PedometerListResponse> responseListener) {
        super(jsonObject, url, null, responseListener);
    }
    
    public static PedometerListResponse listAll(final ResponseListener<PedometerListResponse> responseListener) {
        return new PedometerListResponse(null, "device/pedometers/list_all", responseListener);
    }
    
    @Override
    public void buildResult(final Object o) {
        // Only pedometers is copied. o must be a PedometerListResponse, or the cast throws
        // ClassCastException.
        this.pedometers = ((PedometerListResponse)o).pedometers;
    }
    
    public static PedometerListResponse setCurrentDevice(final JSONObject jsonObject, final ResponseListener<PedometerListResponse> responseListener) {
        return new PedometerListResponse(jsonObject, "device/pedometers/set_current_device", responseListener);
    }
}
