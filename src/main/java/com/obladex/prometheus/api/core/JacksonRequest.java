/*
 * Base for Volley requests whose delivered result is the request object itself. The HTTP method is
 * kept in a field (GET unless setMethod is called before queueing). The body comes from form
 * fields set with setPostFields, or failing that from a raw JSON string set with setJsonPost.
 * parseNetworkResponse decodes UTF-8, has Gson parse the body into the runtime subclass, and
 * passes that object to the abstract buildResult. It also records the status code and, when
 * caching is enabled, gives the entry a one-day lifetime. deliverResponse passes at most one
 * response to the listener, and errors are wrapped in ShineRequestError carrying customData.
 */
package com.obladex.prometheus.api.core;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public abstract class JacksonRequest<T> extends Request<T> {
    private static final String TAG = "JacksonRequest";

    private final RequestListener<T> listener;
    /**
     * Attached to every ShineRequestError this request delivers.
     */
    public String customData;

    /**
     * When non-null, these headers replace Volley's defaults entirely.
     */
    private final Map<String, String> headers;
    private String jsonPost;

    private Properties postFields;

    /**
     * Flags are set on the first delivered response only; finished stays false if no response was
     * delivered.
     */
    protected boolean delivered = false;
    protected boolean finished = false;

    private boolean needCached = false;

    protected int statusCode;
    /**
     * The super constructor gets GET, but Volley reads getMethod(), which returns this field. Call
     * setMethod before the request is queued.
     */
    protected int method = Method.GET;

    public JacksonRequest(String url, Map<String, String> headers, RequestListener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(T response) {
        // With a null listener nothing is delivered and both flags stay false.
        if (!delivered && listener != null) {
            finished = true;
            delivered = true;
            this.listener.onResponse(response);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> jacksonResponse;
        try {
            // Always decoded as UTF-8, regardless of the Content-Type charset.
            String jsonString = new String(response.data, "utf-8");
            MLog.d(TAG, String.format("%d:%s", response.statusCode, jsonString));
            if (!TextUtils.isEmpty(jsonString)) {
                // getClass is final, so super.getClass() still yields the runtime subclass, and
                // Gson builds a separate instance of it.
                Object jacksonObj = PrometheusUtils.gson.fromJson(jsonString, super.getClass());
                buildResult(jacksonObj);
            }

            // Set only when decoding succeeds.
            statusCode = response.statusCode;

            Cache.Entry entry = null;

            if (needCached) {
                entry = HttpHeaderParser.parseCacheHeaders(response);
                if (entry != null) {
                    // Volley treats ttl as an absolute time in epoch ms, so the entry counts as
                    // fresh until one day after this response.
                    entry.ttl = System.currentTimeMillis() + getTTL();
                }
            }

            jacksonResponse = Response.success((T) this, entry);

        } catch (UnsupportedEncodingException e) {
            jacksonResponse = Response.error(new ParseError(response));
        }
        return jacksonResponse;
    }

    /**
     * Subclasses must copy what they need from the parsed object onto this instance, because this
     * instance is what gets delivered.
     */
    protected abstract void buildResult(Object msg);

    private long getTTL() {
        return DateUtil.MILLSECONDS_OF_A_DAY;
    }


    @Override
    public byte[] getBody() {
        byte[] body = null;
        try {
            // Volley's default body is the form encoding of getParams(), so form fields take
            // precedence over jsonPost. The JSON string is used only when no fields are set.
            body = super.getBody();
            if (body == null && jsonPost != null) {
                try {
                    body = jsonPost.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonPost, "utf-8");
                }
            }
        } catch (AuthFailureError e1) {
            e1.printStackTrace();
            try {
                if (jsonPost != null) {
                    body = jsonPost.getBytes("utf-8");
                }
            } catch (UnsupportedEncodingException uee) {
                VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", jsonPost,
                        "utf-8");
            }
        }

        return body;
    }

    @Override
    public String getBodyContentType() {
        // Reports JSON only when a JSON string is set; otherwise Volley's form content type
        // applies.
        return !TextUtils.isEmpty(jsonPost) ? "application/json; charset=" + getParamsEncoding()
                : super.getBodyContentType();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return this.headers != null ? this.headers : super.getHeaders();
    }

    @Override
    public int getMethod() {
        return this.method;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Returns null when no fields are set, which makes Volley's getBody return null and lets
        // the jsonPost fallback apply.
        Map<String, String> map = null;
        if (postFields != null) {
            map = new HashMap<>();

            Iterator<Map.Entry<Object, Object>> iterator = postFields.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Map.Entry<Object, Object> entry = iterator.next();
                // Keys and values are converted with toString; Properties cannot hold null keys or
                // values.
                map.put(entry.getKey().toString(), entry.getValue().toString());
            }
        }

        return map;
    }

    public void setJsonPost(String jsonPost) {
        this.jsonPost = jsonPost;
    }

    public void setPostFields(Properties postFields) {
        // The argument must not be null, since toString is called on it for logging.
        MLog.d(TAG, "setPostFields: " + postFields.toString());
        this.postFields = postFields;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public void deliverError(VolleyError error) {
        // Unlike the deliverResponse guard, errors are not deduplicated or flagged.
        super.deliverError(new ShineRequestError(error, customData));
    }
}
