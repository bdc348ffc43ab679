package unnamed;

import java.util.Properties;

/**
 * Asks the server whether a device serial number is known; the number is kept on the request.
 */
public class SerialNumberRequest extends BaseResult<SerialNumberRequest> {
    public String serialNumber;

    public SerialNumberRequest(Properties params, ResponseListener<SerialNumberRequest> listener) {
        super(null, "shine_serials/confirm", params, listener);
    }
}
