/*
 * Base class for JSON requests to external services, built on Volley's JsonRequest. The
 * constructor picks GET or POST from whether a payload exists, builds the URL with query
 * parameters, and sets retry and caching through setup(). execute() tags the request with the
 * subclass name and adds it to the app's shared queue. On a response, Gson parses the body into a
 * new instance of the concrete subclass and passes it to buildResult(); this request itself is
 * then delivered as the success value. Every error is wrapped in a ShineRequestError that carries
 * customData and is logged before delivery.
 */
package com.obladex.prometheus.api.request.thirdparty;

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
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.RequestQueue;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.common.Strap;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public abstract class ExternalApiRequest<T> extends JsonRequest<T> {

    private static final String TAG = ExternalApiRequest.class.getSimpleName();
    /**
     * Passed into the ShineRequestError built for every delivered error. This class never assigns
     * it.
     */
    public String customData;
    /**
     * Held separately from Volley's own method so that setMethod can change it after construction.
     * getMethod, the timeout, the retry count and caching all read it.
     */
    private int mMethod;
    /**
     * Applies only when shouldRetry() is true, which by default means GET.
     */
    private static final int DEFAULT_MAX_RETRIES = 2;
    private static final int DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS = 7500;
    /**
     * When this is null or empty, neither Authorization nor auth_token is sent.
     */
    private String mAuthToken;
    /**
     * Set to Bearer by the constructor. It is joined to the token with one space in the
     * Authorization header.
     */
    private String mTokenMethod;
    /**
     * Kept only in source and carries no value list, so setTokenMethod accepts any String.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenMethodType {
    }

    /**
     * Prefixes for the Authorization header. With NONE, the header value becomes a leading space
     * followed by the token.
     */
    public static class AuthTokenMethod {
        public static final String BASIC = "Basic";
        public static final String BEARER = "Bearer";
        public static final String NONE = "";
    }


    /**
     * A null payload makes a GET with no body; otherwise the request is a POST whose body is the
     * payload's JSON text. A null listener is replaced by one that ignores both results and
     * errors.
     */
    public ExternalApiRequest(JSONObject postPayloads, String urlPhrase, Properties propToBuildQuery, RequestListener<T> listener) {
        super(postPayloads == null ? Method.GET : Method.POST,
                buildUrl(urlPhrase, propToBuildQuery),
                postPayloads == null ? null : postPayloads.toString(),
                listener == null ? generateEmptyListener() : listener,
                listener == null ? generateEmptyListener() : listener);
        mMethod = postPayloads != null ? Method.POST : Method.GET;
        mTokenMethod = AuthTokenMethod.BEARER;
        // Must come after mMethod is assigned, because setup() reads it for the timeout, the retry
        // count and caching.
        setup();
    }

    /**
     * Rebuilds the retry policy with a backoff multiplier of 0, so every attempt uses the same
     * timeout. With the defaults, a GET gets Volley's default timeout and 2 retries and is cached.
     * A POST gets 7500 ms, 0 retries and no caching.
     */
    private void setup() {
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0.0f));
        setShouldCache(mMethod == Method.GET);
    }

    protected int getRequestTimeout() {
        return (mMethod == Method.GET) ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS;
    }

    /**
     * Replaces the whole policy. A later setMethod call runs setup() and discards this timeout.
     */
    public void setRequestTimeout(int timeout) {
        setRetryPolicy(new DefaultRetryPolicy(timeout, getMaxRetries(), 0.0f));
    }

    protected int getMaxRetries() {
        return shouldRetry() ? DEFAULT_MAX_RETRIES : 0;
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    /**
     * Changes only the reported method and the retry and cache policy. The body JsonRequest got in
     * the constructor stays as it was.
     */
    protected void setMethod(int method) {
        mMethod = method;
        setup();
    }

    protected boolean shouldRetry() {
        return mMethod == Method.GET;
    }

    /**
     * Returns true whatever happens. The tag is the subclass's simple name, so all requests of one
     * class share a tag.
     */
    public boolean execute() {
        setTag(getRequestTag());
        getRequestQueue().add(this);
        return true;
    }

    private String getRequestTag() {
        return getClass().getSimpleName();
    }


    protected RequestQueue getRequestQueue() {
        return PrometheusApi.getInstance().getRequestQueue();
    }

    // The request itself is delivered as the response; T is the concrete request type
    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {

        Response<T> res;
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            MLog.netRes(getUrl(), response.statusCode, jsonString);

            // An empty body skips buildResult and leaves the result fields at their defaults, but
            // still counts as success.
            if (!TextUtils.isEmpty(jsonString)) {
                // Gson builds a separate instance of the concrete subclass, and buildResult
                // receives that instance rather than the raw string.
                ExternalApiRequest<?> result = PrometheusUtils.gson.fromJson(jsonString,
                        getClass());
                buildResult(result);
            }

            // The listener receives this request object, so it reads results from fields that
            // buildResult copied in.
            res = Response.success((T) this,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset reaches this branch. Exceptions thrown by Gson are not
            // caught in this method.
            res = Response.error(new ParseError(response));
        }
        return res;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        super.getHeaders();
        Strap s = Strap.make()
                .kv("Accept", "application/json")
                .kv("Content-Type", "application/json")
                .kv("locale", PrometheusConfig.language)
                .kv("platform", "android");

        // Example: token abc with Bearer gives "Authorization: Bearer abc" and also "auth_token:
        // abc".
        if (!TextUtils.isEmpty(getAuthToken())) {
            s.kv("Authorization", getTokenMethod() + " " + getAuthToken());
            s.kv("auth_token", getAuthToken());
        }
        MLog.d(TAG, String.format("HEADER:%s", s.toString()));
        return s;
    }

    private String getTokenMethod() {
        return mTokenMethod;

    }

    /**
     * Hook called from parseNetworkResponse with the Gson-parsed instance. The default does
     * nothing, so results stay empty unless a subclass copies them over.
     */
    protected void buildResult(Object response) {

    }

    protected void setTokenMethod(@TokenMethodType String tokenMethod) {
        mTokenMethod = tokenMethod;
    }

    private String getAuthToken() {
        return mAuthToken;
    }

    protected void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    /**
     * Overload resolution picks the ShineRequestError version at compile time, so this call does
     * not recurse. It adds customData and then logging.
     */
    @Override
    public void deliverError(VolleyError error) {
        deliverError(new ShineRequestError(error, customData));
    }

    protected void deliverError(ShineRequestError error) {
        MLog.netErr(getUrl(), error);
        super.deliverError(error);
    }

    public static String buildUrl(String urlPhrase, Properties propToBuildQuery) {
        Properties prop = new Properties();
        if (propToBuildQuery != null) {
            prop.putAll(propToBuildQuery);
        }

        Uri.Builder b = Uri.parse(urlPhrase).buildUpon();
        for (Map.Entry<Object, Object> entry : prop.entrySet()) {
            b.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        }
        return b.build().toString();
    }

    /**
     * Both callbacks are empty, so results and errors for a request built without a listener are
     * dropped.
     */
    private static <T> RequestListener<T> generateEmptyListener() {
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
