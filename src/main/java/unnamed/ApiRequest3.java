/*
 * Base for JSON calls to the API server, built on Volley's JsonRequest. The URL is the configured
 * v1 server plus a path and query parameters; a JSON body makes the request a POST, and no body
 * makes it a GET. The constructor logs the request, captures the current authorization token and
 * calls setup, which derives the timeout, retry count and caching from the method. On reply,
 * parseNetworkResponse deserializes the body into a new instance of the concrete subclass, copies
 * meta, hands that instance to buildResult and delivers this request object as the result. Errors
 * are wrapped with errorDetail and logged before Volley delivers them.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.algorithm.NativeLoader;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestQueue;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.Strap;
import com.obladex.prometheus.model.MetaMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public abstract class ApiRequest3<T> extends JsonRequest<T> {

    /**
     * Both callbacks do nothing; the constructor substitutes this listener for a null one, so
     * Volley always receives a listener.
     */
    public static <T> ResponseListener<T> generateEmptyListener() {

        return new ResponseListener<T>() {

            @Override
            public void onResponse(T response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    public static String buildUrl(String url, final Properties params) {

        // Params are copied into a fresh Properties, so null params give a URL with no query
        // string.
        Properties urlParams = new Properties();
        if (params != null) {
            urlParams.putAll(params);
        }

        // For example, path "button/mappings" with serial_number=X yields apiServerV1 followed by
        // "button/mappings?serial_number=X", with values encoded by appendQueryParameter.
        Uri.Builder builder = Uri.parse(PrometheusConfig.apiServerV1 + url).buildUpon();

        for (Map.Entry<Object, Object> entry : urlParams.entrySet()) {
            // Query order follows the Properties hash iteration, not the order in which entries
            // were put.
            builder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        }

        return builder.build().toString();
    }

    public final String tag = getClass().getSimpleName();
    public String authToken;
    public String tokenMethod;
    /**
     * Kept apart from the method given to the Volley constructor so that setMethod can change it;
     * getMethod returns this field.
     */
    public int method;

    public ApiRequest3(final JSONObject body, final String url, final Properties params,
                       final ResponseListener<T> listener) {
        // POST when a body is given, GET otherwise
        super(body == null ? Method.GET : Method.POST, buildUrl(url, params),
                body == null ? null : body.toString(),
                listener == null ? generateEmptyListener() : listener,
                listener == null ? generateEmptyListener() : listener);

        // Logs the same URL and body text that were passed to super.
        RemoteLogger.logRequest(buildUrl(url, params), body == null ? null : body.toString());

        method = body == null ? Request.Method.GET : Request.Method.POST;
        authToken = PrometheusApi.getInstance().getAuthorization();
        tokenMethod = "Bearer";

        // Runs after method is assigned, so the timeout, retry count and caching all reflect GET
        // or POST.
        setup();
    }

    @Override
    public void deliverError(VolleyError error) {
        // Every Volley error is wrapped with errorDetail and routed to the MetaMessageError
        // overload below, which logs it before delivery.
        deliverError(new MetaMessageError(error, errorDetail));
    }

    public boolean execute() {
        // The tag is the simple class name, so all requests of one subclass share a tag. This
        // method always returns true.
        setTag(getRequestTag());
        getRequestQueue().add(this);
        return true;
    }

    public final String getAuthToken() {
        return authToken;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The base headers are discarded; only the map built below is sent.
        super.getHeaders();

        Strap headers = Strap.make();

        headers.kv("Accept", "application/json");
        headers.kv("Content-Type", "application/json");
        headers.kv("API_KEY", NativeLoader.getInstance().getConfig().apiKey);
        headers.kv("locale", PrometheusConfig.language);
        headers.kv("country", PrometheusConfig.country);
        headers.kv("platform", "android");
        headers.kv("device_type", "all");
        headers.kv("User-Agent", PrometheusBuild.USER_AGENT_INFO);
        // A new random int is drawn each time headers are built, and it may be negative.
        headers.kv("call_id", String.valueOf(new Random().nextInt()));

        // Sent only when a token was captured at construction, formatted as tokenMethod, a space,
        // then the token, e.g. "Bearer abc".
        if (!TextUtils.isEmpty(getAuthToken())) {
            headers.kv("Authorization", getTokenMethod() + " " + getAuthToken());
        }
        // credentials are left out of the logged copy
        Map<String, String> loggedHeaders = new HashMap<>(headers);
        loggedHeaders.remove("Authorization");
        loggedHeaders.remove("API_KEY");
        RemoteLogger.logInfo(tag,String.format("HEADER:%s", loggedHeaders.toString()));
        return headers;
    }

    public int getMaxRetries() {
        // GET requests get 2 retries and POSTs none, so the retry policy never resends a POST.
        if(shouldRetry()) {
            return 2;
        }

        return 0;
    }

    @Override
    public int getMethod() {
        return method;
    }

    public RequestQueue getRequestQueue() {
        return PrometheusApi.getInstance().getRequestQueue();
    }

    public final String getRequestTag() {
        return getClass().getSimpleName();
    }

    public int getRequestTimeout() {
        // Timeout in milliseconds for DefaultRetryPolicy: 2500 for GET, 7500 for anything else.
        return this.method == Method.GET ? 2500 : 7500;
    }

    public final String getTokenMethod() {
        return tokenMethod;
    }

    @Override
    public Response<T> parseNetworkResponse(final NetworkResponse response) {

        try {
            String data = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));

            RemoteLogger.logResponse(getUrl(), response.statusCode, data);

            if (!TextUtils.isEmpty(data)) {
                // The serializer builds a separate instance of the runtime subclass from the body;
                // only its meta and whatever buildResult copies are carried over to this request.
                ApiRequest3 result = NetworkUtils.serializer.fromJson(data,this.getClass());
                this.meta = result.meta;
                this.buildResult(result);
            }

            // This request itself is the delivered result, so a subclass uses its own type as T.
            // An empty body still succeeds, with meta left unset.
            return Response.success((T) this, HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset in the response headers leads to a ParseError here.
            return Response.error(new ParseError(response));
        }

    }

    public void setMethod(int method) {
        this.method = method;
        // setup runs again, so the timeout, retries and caching match the new method.
        setup();
    }

    public final void setup() {
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0));
        // Only GET responses are cached.
        setShouldCache(method == Request.Method.GET);
    }

    public boolean shouldRetry() {
        return method == Method.GET;
    }

    @Expose
    @SerializedName("meta")
    public MetaMessage meta;

    /**
     * Attached to each error passed through deliverError; it is null unless something sets it.
     */
    public String errorDetail;

    public void deliverError(MetaMessageError mme) {

        RemoteLogger.logFailure(getUrl(), mme);

        super.deliverError(mme);
    }

    /**
     * Hook for subclasses to copy fields from the parsed instance; it does nothing here.
     */
    public void buildResult(Object result) {
    }
}
