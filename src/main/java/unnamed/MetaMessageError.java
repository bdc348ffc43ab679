package unnamed;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.core.ShineRequestError;

/**
 * The error the unnamed API requests deliver: the server's meta message read from the error body,
 * and the data the request carried.
 */
public class MetaMessageError extends ShineRequestError {

    public MetaMessageError(VolleyError error, Object customData) {
        super(error, customData);
    }
}
