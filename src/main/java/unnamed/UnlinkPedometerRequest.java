/*
 * Request to device/pedometers/unlink_device that passes the given body and listener to the base
 * class with no query parameters.
 */
package unnamed;

import org.json.JSONObject;

public class UnlinkPedometerRequest extends BaseResult<UnlinkPedometerRequest>{

    public UnlinkPedometerRequest(JSONObject body, ResponseListener<UnlinkPedometerRequest> listener){
        super(body, "device/pedometers/unlink_device", null, listener);
    }

}
