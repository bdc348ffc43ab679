/*
 * Volley request against the V3 API server that can be used as is, where the caller picks the HTTP
 * method and the JSON body separately. URL building, headers, retry and cache policy, and error
 * wrapping follow the same path as the V1 request. Unlike V1, parseNetworkResponse runs no Gson
 * step: it passes the decoded body text to buildResult and leaves metaMessage untouched, so
 * requestIsOK stays false unless a subclass fills metaMessage.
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
import com.obladex.prometheus.model.MetaMessage;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public class PrometheusV3JsonObjectRequest<T> extends JsonRequest<T> {

    private final String TAG = getClass().getSimpleName();

    private int mMethod;
    private String mAuthToken;
    private String mTokenMethod;

    @Expose
    @SerializedName("meta")
    public MetaMessage metaMessage;

    public String customData;

    public static class AuthTokenMethod {
        public static final String BEARER = "Bearer";
        public static final String BASIC = "Basic";
        public static final String NONE = "";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenMethodType {
    }

    private static final int DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS = 7500;
    private static final int DEFAULT_MAX_RETRIES = 2;

    /**
     * Creates a new request with the given method.
     *
     * @param method           the HTTP method of the request
     * @param jsonBody         JSONObject to post
     * @param urlPhrase        the URL to fetch the JSON at
     * @param parametersForGet query parameters appended to the URL, may be null
     * @param listener         Listener to receive the JSON response
     */
    public PrometheusV3JsonObjectRequest(int method,
                                         JSONObject jsonBody,
                                         String urlPhrase,
                                         Properties parametersForGet,
                                         RequestListener<T> listener) {
        // The method is passed through unchanged, and a null body sends no body whatever the
        // method. A null listener is replaced by no-op listeners.
        super(method,
                buildUrl(urlPhrase, parametersForGet),
                jsonBody == null ? null : jsonBody.toString(),
                listener == null ? PrometheusV3JsonObjectRequest.<T>generateEmptyListener() : listener,
                listener == null ? PrometheusV3JsonObjectRequest.<T>generateEmptyListener() : listener);

        MLog.netReq(buildUrl(urlPhrase, parametersForGet), jsonBody == null ? null : jsonBody.toString());

        // Holds the same value given to super; getMethod returns this field, so later setMethod
        // calls take effect.
        mMethod = method;
        mAuthToken = PrometheusApi.getInstance().getAuthorization();
        mTokenMethod = AuthTokenMethod.BEARER;

        setup();
    }

    /**
     * Timeout and retry count depend on mMethod, so this must run after it is set. Methods other
     * than GET, such as PUT or DELETE, are neither cached nor retried.
     */
    private void setup() {
        // timeout
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0.0F));

        // cache
        setShouldCache(mMethod == Method.GET);
    }

    /**
     * Any method other than GET, not only POST, gets 7500 ms.
     */
    protected int getRequestTimeout() {
        return mMethod == Method.GET
                ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                : DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS;
    }

    /**
     * Overwritten if setMethod runs later, because that rebuilds the policy.
     */
    public void setRequestTimeout(int timeoutInMS) {
        setRetryPolicy(new DefaultRetryPolicy(timeoutInMS, getMaxRetries(), 0.0F));
    }

    /**
     * Example: GET allows up to three attempts in total, and every other method allows one.
     */
    protected int getMaxRetries() {
        return shouldRetry() ? DEFAULT_MAX_RETRIES : 0;
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    protected void setMethod(int method) {
        mMethod = method;
        setup();
    }

    /**
     * Determines if this request should be retried after a failure. Default is true if
     * request is GET, false if it is POST
     *
     * @return True if the failed request should be retried
     */
    protected boolean shouldRetry() {
        return mMethod == Method.GET;
    }

    /**
     * All requests of one subclass share the tag, so cancelling by tag stops them all. Always
     * returns true.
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

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response parsedResponse;
        try {
            // An unsupported charset in the headers becomes a ParseError.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.netRes(getUrl(), response.statusCode, jsonString);
            if (!TextUtils.isEmpty(jsonString)) {
                // Receives the decoded text, not a parsed object, so subclasses parse it
                // themselves.
                buildResult(jsonString);
            }

            // Delivers this request as the result; with an empty body nothing is parsed and the
            // result is still a success.
            parsedResponse = Response.success(this, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsedResponse = Response.error(new ParseError(response));
        }
        return parsedResponse;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // The parent's headers are discarded.
        super.getHeaders();

        // A fresh random call_id is drawn every time the headers are built.
        Strap item = Strap.make()
                .kv("Accept", "application/json")
                .kv("Content-Type", "application/json")
                .kv("API_KEY", PrometheusConfig.apiKey)
                .kv("locale", PrometheusConfig.language)
                .kv("country", PrometheusConfig.country)
                .kv("platform", "android")
                .kv("device_type", "all")
                .kv("User-Agent", PrometheusBuild.USER_AGENT_INFO)
                .kv("call_id", String.valueOf(new Random().nextInt()));

        // Skipped for a null or empty token; otherwise the value is the prefix, a space, then the
        // token.
        if (!TextUtils.isEmpty(getAuthToken())) {
            item.kv("Authorization", getTokenMethod() + " " + getAuthToken());
        }

        // credentials are left out of the log
        Map<String, String> loggedHeaders = new HashMap<>(item);
        loggedHeaders.remove("Authorization");
        loggedHeaders.remove("API_KEY");
        MLog.d(TAG, String.format("HEADER:%s", loggedHeaders.toString()));

        return item;
    }

    private String getTokenMethod() {
        return mTokenMethod;
    }

    /**
     * The default does nothing, so a plain instance only signals success or failure.
     */
    protected void buildResult(Object data) {
    }

    /**
     * The prefix is read each time headers are built, so this must run before the request is sent.
     */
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
     * Resolves to the ShineRequestError overload, so no recursion occurs.
     */
    @Override
    public void deliverError(VolleyError error) {
        deliverError(new ShineRequestError(error, customData));
    }

    protected void deliverError(ShineRequestError shineRequestError) {
        MLog.netErr(getUrl(), shineRequestError);
        super.deliverError(shineRequestError);
    }

    /**
     * Works like the V1 builder but starts from PrometheusConfig.apiServer. Base and path are
     * concatenated with no separator added, and parameter order follows Hashtable iteration.
     */
    public static String buildUrl(String pathUrl, Properties paramProperties) {
        Properties localProperties = new Properties();
        if (paramProperties != null) {
            localProperties.putAll(paramProperties);
        }

        Uri.Builder uriBuilder = Uri.parse(PrometheusConfig.apiServer + pathUrl).buildUpon();
        Iterator<Map.Entry<Object, Object>> iterator = localProperties.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Object, Object> entry = iterator.next();
            uriBuilder.appendQueryParameter(entry.getKey().toString(), entry.getValue().toString());
        }
        return uriBuilder.build().toString();
    }

    private static <T> RequestListener<T> generateEmptyListener() {
        return new RequestListener<T>() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

            @Override
            public void onResponse(T data) {
            }
        };
    }

    /**
     * Parsing in this class never sets metaMessage, so this is false unless a subclass assigns it.
     */
    public boolean requestIsOK() {
        if (metaMessage != null) {
            return metaMessage.getCode() == 1000;
        }
        return false;
    }

    /**
     * Returns 500 whenever metaMessage is null.
     */
    public int returnRespResult() {
        if (metaMessage != null) {
            return metaMessage.getCode();
        } else {
            return 500;
        }
    }
}
