/*
 * Base for Volley JSON requests sent to the link API server. The constructor chooses GET when no
 * JSON body is given and POST otherwise, and builds the URL from the configured server, path and
 * query parameters. It then sets retry and cache rules by method. On success the request object
 * itself is the delivered result: Gson parses the body into a new instance of the runtime
 * subclass, its meta is copied onto this object, and buildResult lets the subclass copy the rest.
 * Errors are wrapped in ShineRequestError and logged before delivery.
 * PrometheusApi.getInstance(Context) must have run first, because execute and getHeaders read the
 * singleton.
 */
package com.obladex.prometheus.api.core;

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
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.Strap;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.MetaMessage;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public abstract class BaseLinkRequest<T> extends JsonRequest<T> {

    /**
     * Named after the runtime subclass, so log lines show the concrete request type.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * POST requests wait 7.5 s, while GET requests use Volley's default timeout.
     */
    private static final int DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS = 7500;
    private static final int DEFAULT_MAX_RETRIES = 2;

    @Expose
    @SerializedName("meta")
    public MetaMessage metaMessage;

    public BaseLinkRequest(JSONObject jsonRequest, String urlPhrase, Properties postParams, RequestListener<T> listener) {
        // A null body means GET. The casts assume RequestListener is both a Response.Listener and
        // a Response.ErrorListener, and a null listener becomes a no-op one so Volley never holds
        // null.
        super((jsonRequest == null ? Method.GET : Method.POST),
                buildUrl(urlPhrase, postParams),
                jsonRequest == null ? null : jsonRequest.toString(),
                listener == null ? BaseLinkRequest.<T>generateEmptyListener() : (Response.Listener<T>) listener,
                listener == null ? BaseLinkRequest.<T>generateEmptyListener() : (Response.ErrorListener) listener);

        // Rebuilds the same URL only to log it together with the body.
        MLog.netReq(buildUrl(urlPhrase, postParams), jsonRequest == null ? null : jsonRequest.toString());

        // Called from the constructor, so any subclass override of getRequestTimeout,
        // getMaxRetries or shouldRetry runs before that subclass's own fields are initialised.
        setup();
    }

    /**
     * Applies the retry policy and caching that fit the request method
     */
    private void setup() {
        // The backoff multiplier is 0, so every retry uses the same timeout. A GET gets up to 3
        // attempts (1 plus 2 retries); a POST gets 1 attempt with 7500 ms, so it is never resent.
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0.0F));
        setShouldCache(this.getMethod() == Method.GET);

    }

    protected int getRequestTimeout() {
        return getMethod() == Method.GET ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS;
    }

    protected int getMaxRetries() {
        return shouldRetry() ? DEFAULT_MAX_RETRIES : 0;
    }

    protected boolean shouldRetry() {
        return this.getMethod() == Method.GET;
    }

    public boolean execute() {
        // Always goes to the default queue, and the method returns true whatever happens next.
        PrometheusApi.getInstance().getRequestQueue().add(this);
        return true;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, with Volley's default used when the
            // header names none.
            String strParsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.netRes(this.getUrl(), response.statusCode, strParsed);
            if (!TextUtils.isEmpty(strParsed)) {
                // Gson builds a separate object of the runtime class rather than filling this one,
                // so only what is copied here or in buildResult reaches the delivered request. An
                // empty body skips all of this and leaves metaMessage unchanged.
                BaseLinkRequest<T> pr = PrometheusUtils.gson.fromJson(strParsed, getClass());
                metaMessage = pr.metaMessage;
                buildResult(pr);
            }

            // Delivers this request cast to T, so T is expected to be the subclass itself.
            return Response.success((T) this, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(response));
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        super.getHeaders();
        Strap item = Strap.make()
                .kv("Accept", "application/json")
                .kv("Content-Type", "application/json")
                .kv("API_KEY", PrometheusConfig.linkApiKey)
                .kv("User-Agent", PrometheusBuild.USER_AGENT_INFO)
                .kv("call_id", String.valueOf(new Random().nextInt()))
                .kv("auth_token",  PrometheusApi.getInstance().getAuthorization());

        // only header names are logged, the values carry credentials
        MLog.d(TAG, String.format("HEADER:%s", item.keySet().toString()));
        return item;
    }

    /**
     * Hook that receives the parsed instance of the subclass; the default does nothing.
     */
    protected void buildResult(Object msg) {}

    @Override
    public void deliverError(VolleyError error) {
        // Every Volley error is wrapped with no custom data and then goes through the logging
        // overload.
        deliverError(new ShineRequestError(error, null));
    }

    protected void deliverError(ShineRequestError shineRequestError) {
        MLog.netErr(this.getUrl(), shineRequestError);
        super.deliverError(shineRequestError);
    }

    public static String buildUrl(final String pathUrl, final Properties paramProperties) {
        // The server and path are joined with no separator added, so one of them must supply the
        // slash.
        String urlFromMethod = PrometheusConfig.linkApiServer + pathUrl;
        Uri.Builder builder = Uri.parse(urlFromMethod).buildUpon();

        // Copies into a fresh Properties so a null argument just means no query string. Iteration
        // follows hash order, not insertion order.
        Properties params = new Properties();

        if (paramProperties != null) {
            params.putAll(paramProperties);
        }

        for (Map.Entry<Object, Object> item : params.entrySet()) {
            // Uri.Builder encodes keys and values, so for example path "/a" with id=5 ends in
            // "/a?id=5".
            builder.appendQueryParameter(item.getKey().toString(), item.getValue().toString());
        }

        String res = builder.build().toString();

        return res;
    }

    /**
     * Generate an internal listener
     *
     * @param <T> Response data type
     * @return Empty listener
     */
    private static <T> RequestListener<T> generateEmptyListener() {

        // Used when the caller passes no listener, so responses and errors are silently dropped.
        return new RequestListener<T>() {

            @Override
            public void onResponse(T response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }


        };
    }

}
