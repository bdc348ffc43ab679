/*
 * Base for Volley JSON requests to the main API server. The delivered result is the request object
 * itself, filled from the Gson-parsed response. The constructor chooses GET or POST from whether a
 * JSON body is given, keeps that method in mMethod, snapshots the authorization token from
 * PrometheusApi, and applies method-based retry and cache rules. Subclasses may later change the
 * method, token, token scheme or timeout. Headers add the API key, locale, country, platform and,
 * when a token exists, an Authorization header built from the scheme and token. After the
 * response, the parsed meta code and HTTP status are exposed through small helpers.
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
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONObject;

public abstract class PrometheusJsonObjectRequest<T> extends JsonRequest<T> {

    private final String TAG = getClass().getSimpleName();
    /**
     * getMethod returns this field rather than Volley's own value, so setMethod can switch the
     * method after construction.
     */
    private int mMethod;
    private static final int DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS = 7500;
    private static final int DEFAULT_MAX_RETRIES = 2;

    /**
     * Extra data handed to the errors delivered by this request
     */
    public String customData;

    @Expose
    @SerializedName("meta")
    public MetaMessage metaMessage;

    /**
     * Copied once at construction, so a later PrometheusApi.setAuthorization does not affect
     * requests already built.
     */
    private String mAuthToken;
    private String mTokenMethod;
    private int mStatusCode;

    public PrometheusJsonObjectRequest(JSONObject jsonRequest, String urlPhrase, Properties postParams, RequestListener<T> listener) {
        // A null body means GET. The casts assume RequestListener is both a Response.Listener and
        // a Response.ErrorListener, and a null listener becomes a no-op one.
        super((jsonRequest == null ? Method.GET : Method.POST),
                buildUrl(urlPhrase, postParams),
                jsonRequest == null ? null : jsonRequest.toString(),
                listener == null ? PrometheusJsonObjectRequest.<T>generateEmptyListener() : (Response.Listener<T>) listener,
                listener == null ? PrometheusJsonObjectRequest.<T>generateEmptyListener() : (Response.ErrorListener) listener);

        MLog.netReq(buildUrl(urlPhrase, postParams), jsonRequest == null ? null : jsonRequest.toString());

        // mMethod must be set before setup(), which reads it
        mMethod = jsonRequest != null ? Method.POST : Method.GET;

        // Requires PrometheusApi.getInstance(Context) to have run, since the no-argument
        // getInstance returns null before that.
        mAuthToken = PrometheusApi.getInstance().getAuthorization();
        mTokenMethod = AuthTokenMethod.BEARER;

        setup();
    }

    /**
     * Applies the retry policy and caching that fit the request method
     */
    private void setup() {
        // The backoff multiplier is 0. GET gets the default timeout with 2 retries (3 attempts);
        // any other method gets 7500 ms with no retry.
        setRetryPolicy(new DefaultRetryPolicy(getRequestTimeout(), getMaxRetries(), 0.0F));
        setShouldCache(mMethod == Method.GET);

    }

    protected int getRequestTimeout() {
        return mMethod == Method.GET ? DefaultRetryPolicy.DEFAULT_TIMEOUT_MS : DEFAULT_TIMEOUT_FOR_POST_REQUEST_IN_MS;
    }

    public void setRequestTimeout(int timeoutMs) {
        // Call this after any setMethod, because setMethod runs setup() and resets the timeout to
        // the method default.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, getMaxRetries(), 0.0F));
    }

    protected int getMaxRetries() {
        return shouldRetry() ? DEFAULT_MAX_RETRIES : 0;
    }

    @Override
    public int getMethod() {
        return mMethod;
    }

    protected void setMethod(int method) {
        mMethod = method;
        // Reapplies retry and cache rules so they match the new method.
        setup();
    }

    protected boolean shouldRetry() {
        return mMethod == Method.GET;
    }

    public boolean execute() {
        // The tag is the class's simple name, so every instance of one subclass shares it.
        setTag(getRequestTag());
        getRequestQueue().add(this);
        return true;
    }

    private String getRequestTag() {
        return this.getClass().getSimpleName();
    }

    protected RequestQueue getRequestQueue() {
        // Overridable so a subclass can send through the activity or sync queue instead.
        return PrometheusApi.getInstance().getRequestQueue();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String strParsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            MLog.netRes(this.getUrl(), response.statusCode, strParsed);
            // Recorded before parsing, so it is set even when the body is empty.
            mStatusCode = response.statusCode;
            if (!TextUtils.isEmpty(strParsed)) {
                @SuppressWarnings("unchecked")
                PrometheusJsonObjectRequest<T> pr = PrometheusUtils.gson.fromJson(strParsed, getClass());
                metaMessage = pr.metaMessage;
                buildResult(pr);
            }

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
                .kv("API_KEY", PrometheusConfig.apiKey)
                .kv("locale", PrometheusConfig.language)
                .kv("country", PrometheusConfig.country)
                .kv("platform", "android")
                .kv("device_type", "all")
                .kv("User-Agent", PrometheusBuild.USER_AGENT_INFO)
                .kv("call_id", String.valueOf(new Random().nextInt()));

        // A null or empty token sends no Authorization header. Bearer with token abc gives "Bearer
        // abc", while the NONE scheme gives " abc" with a leading space.
        if (!TextUtils.isEmpty(getAuthToken())) {
            item.kv("Authorization", getTokenMethod() + " " + getAuthToken());
        }

        // only header names are logged, the values carry credentials
        MLog.d(TAG, String.format("HEADER:%s", item.keySet().toString()));
        return item;
    }

    /**
     *  Scheme put in front of the auth token in the Authorization header
     */
    private String getTokenMethod() {
        return mTokenMethod;
    }

    /**
     * Hook that receives the parsed instance of the subclass; the default does nothing.
     */
    protected void buildResult(Object msg) {}

    /**
     *  Use with auth server that requires basic authentication ( use "Basic" as the parameter )
     */
    protected void setTokenMethod(String tokenMethod) {
        mTokenMethod = tokenMethod;
    }

    private String getAuthToken() {
        return mAuthToken;
    }

    protected void setAuthToken(String authToken) {
        mAuthToken = authToken;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Wraps every error with customData, then logs it through the overload below.
        deliverError(new ShineRequestError(error, customData));
    }

    protected void deliverError(ShineRequestError shineRequestError) {
        MLog.netErr(this.getUrl(), shineRequestError);
        super.deliverError(shineRequestError);
    }

    public static String buildUrl(final String pathUrl, final Properties paramProperties) {
        String res;

        // Copying into a fresh Properties lets a null argument mean no query string. Parameters
        // follow hash order and are encoded by Uri.Builder.
        Properties params = new Properties();

        if (paramProperties != null) {
            params.putAll(paramProperties);
        }

        String urlFromMethod = PrometheusConfig.apiServer + pathUrl;
        Uri.Builder builder = Uri.parse(urlFromMethod).buildUpon();

        for (Map.Entry<Object, Object> item : params.entrySet()) {
            builder.appendQueryParameter(item.getKey().toString(), item.getValue().toString());
        }

        res = builder.build().toString();

        return res;
    }

    /**
     * Generate an internal listener
     *
     * @param <T> Response data type
     * @return Empty listener
     */
    private static <T> RequestListener<T> generateEmptyListener() {
        // Used when the caller passes no listener, so responses and errors are dropped.
        return new RequestListener<T>() {

            @Override
            public void onResponse(T response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
    }

    /**
     * The HTTP status of the answer, 0 until one has arrived.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    public boolean requestIsOK() {
        // True only when meta was parsed and its code equals 1000.
        return (null != metaMessage) && (metaMessage.getCode() == 1000);
    }

    public int returnRespResult() {
        // Returns 500 when no meta was parsed, for example after an empty body or before any
        // response.
        return (null != metaMessage) ? metaMessage.getCode() : 500;
    }

    /**
     * Values for setTokenMethod; the scheme is joined to the token with a single space.
     */
    public static class AuthTokenMethod {
        public static final String BEARER = "Bearer";
        public static final String BASIC = "Basic";
        public static final String NONE = "";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenMethodType {}
}
