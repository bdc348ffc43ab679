package unnamed;

import java.util.Properties;

import org.json.JSONObject;

/**
 * The base of the unnamed API requests that parse their answer into the request itself
 * (ApiRequest3 under the name these requests use).
 */
public abstract class BaseResult<T> extends ApiRequest3<T> {

    public BaseResult(JSONObject body, String url, Properties params, ResponseListener<T> listener) {
        super(body, url, params, listener);
    }
}
