/*
 * Builds a Volley JSON request against PrometheusConfig.apiServer and queues it on the shared
 * queue from PrometheusApi. The decoded body goes to buildResult, and the request object itself is
 * delivered as the result. The constructor fixes the URL, auth token, retry policy and cache flag.
 * getHeaders rebuilds the headers on each call, and responses and failures are logged through
 * RemoteLogger before Volley gets them.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.app.PrometheusConfig;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public class ApiRequest4<T> extends JsonRequest<T> {
    public String errorBody;
    public String authToken;
    public int method;
    public final String tag;
    public String tokenMethod;

    public void buildResult(Object obj) {
        throw null;
    }

    public ApiRequest4(int method, JSONObject data, String apiPath, Properties properties, ResponseListener<T> responseListener) {
        // A null listener is replaced by a no-op one for both success and error, so Volley always
        // has listeners to call; the URL is built here and again for logging.
        super(method, buildUrl(apiPath, properties), data == null ? null : data.toString(), responseListener == null ? generateEmptyListener() : responseListener, responseListener == null ? generateEmptyListener() : responseListener);
        this.tag=this.getClass().getSimpleName();
        RemoteLogger.logRequest(buildUrl(apiPath, properties), data != null ? data.toString() : null);
        this.method = method;
        // The token is read only once, so a token changed later in PrometheusApi never reaches
        // this request's Authorization header.
        this.authToken = PrometheusApi.getInstance().getAuthorization();
        tokenMethod = "Bearer";
        // setup has to run after method is assigned, because the timeout, the retry count and the
        // cache flag all read it.
        setup();
    }

    public static <T> ResponseListener<T> generateEmptyListener() {
        return new ResponseListener<T>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
            @Override
            public void onResponse(T response) {
            }
        };
    }

    /**
     * Copies properties so the caller's object is left untouched, then appends each entry as an
     * encoded query parameter to apiServer + apiPath, with no slash added. Properties is a hash
     * table, so parameter order isn't insertion order. Example: "users/list" with {page=2} gives
     * apiServer + "users/list?page=2".
     */
    public static String buildUrl(String apiPath, Properties properties) {
        Properties props = new Properties();
        if (properties != null) {
            props.putAll(properties);
        }
        Uri.Builder builder = Uri.parse(PrometheusConfig.apiServer + apiPath).buildUpon();
        for (Map.Entry<Object, Object> entry : props.entrySet()) {
            builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        }
        return builder.build().toString();
    }

    public final void setup() {
        // A zero backoff multiplier keeps each attempt at the same timeout: a GET gets 2500 ms and
        // two retries (three attempts at most), while other methods get a single 7500 ms attempt.
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0.0F));
        setShouldCache(method == Method.GET);
    }

    public final String getRequestTag() {
        return getClass().getSimpleName();
    }

    public boolean execute() {
        setTag(getRequestTag());
        getRequestQueue().add(this);
        return true;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        super.getHeaders();
        HeaderMap headers = HeaderMap.create();
        headers.add("Accept", "application/json");
        headers.add("Content-Type", "application/json");
        headers.add("API_KEY", NativeLoader.getInstance().getConfig().apiKey);
        headers.add("locale", PrometheusConfig.language);
        headers.add("country", PrometheusConfig.country);
        headers.add("platform", "android");
        headers.add("device_type", "all");
        headers.add("User-Agent", SystemInfo.userAgent);
        headers.add("call_id", String.valueOf(new Random().nextInt()));
        if (!TextUtils.isEmpty(getAuthToken())) {
            headers.add("Authorization", getTokenMethod() + " " + getAuthToken());
        }
        // Only header names are logged; values include the API key and the auth token
        RemoteLogger.logInfo(tag, String.format("HEADER:%s", headers.keySet()));
        return headers;
    }

    @Override
    public Response<T> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Decodes using the charset from the response headers; an unsupported charset ends in
            // a ParseError instead of a result.
            String dataString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            RemoteLogger.logResponse(getUrl(), networkResponse.statusCode, dataString);
            if (!TextUtils.isEmpty(dataString)) {
                buildResult(dataString);
            }
            // The request itself is cast to T, which fits listeners only when T is the request's
            // own class.
            return Response.success((T) this, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(networkResponse));
        }
    }

    @Override
    public void deliverError(VolleyError volleyError) {
        // MetaMessageError is the more specific static type, so this call picks the overload below
        // rather than recursing; errorBody is taken as it stands at that moment.
        deliverError(new MetaMessageError(volleyError, errorBody));
    }

    public void deliverError(MetaMessageError metaMessageError) {
        RemoteLogger.logFailure(getUrl(), metaMessageError);
        super.deliverError(metaMessageError);
    }

    public RequestQueue2 getRequestQueue() {
        return PrometheusApi.getInstance().getRequestQueue();
    }

    public boolean shouldRetry() {
        return method == 0;
    }

    public int getMaxRetries() {
        return shouldRetry() ? 2 : 0;
    }

    public int getRequestTimeout() {
        return method == 0 ? 2500 : 7500;
    }

    public final String getAuthToken() {
        return this.authToken;
    }

    public final String getTokenMethod() {
        return this.tokenMethod;
    }

    @Override
    public int getMethod() {
        return method;
    }
}
