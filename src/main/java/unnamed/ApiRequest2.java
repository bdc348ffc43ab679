package unnamed;

import com.android.volley.VolleyError;

import java.util.Properties;

import org.json.JSONObject;

/**
 * ApiRequest3 with data of the caller's own (customData) that travels with the request and is
 * handed to the error listener inside the MetaMessageError.
 */
public abstract class ApiRequest2<T> extends ApiRequest3<T> {
    public Object customData;

    public ApiRequest2(JSONObject body, String url, Properties params, ResponseListener<T> listener) {
        super(body, url, params, listener);
    }

    @Override
    public void deliverError(VolleyError error) {
        deliverError(new MetaMessageError(error, customData));
    }
}
