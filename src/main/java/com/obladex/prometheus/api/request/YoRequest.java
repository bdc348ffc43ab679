/*
 * Calls an external messaging service's RPC endpoints through the app's shared Volley request
 * queue. A caller builds the request with one of the URL constants and a listener, then calls
 * execute, which resets the delivery flags, tags the request and enqueues it. When a reply
 * arrives, buildResult copies its token and contact list into this instance. getHeaders adds a
 * bearer Authorization header whenever a token is present, so a token from a login reply or from
 * setToken is sent on later executions of the same instance.
 */
package com.obladex.prometheus.api.request;

import com.android.volley.AuthFailureError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.JacksonRequest;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.common.Strap;

import java.util.ArrayList;
import java.util.Map;

public class YoRequest extends JacksonRequest<YoRequest> {
	
	public final static String URI_YO_GET_CONTACTS = "https://newapi.justyo.co/rpc/get_contacts";
	public final static String URI_YO_CONTACT = "https://newapi.justyo.co/rpc/yo";
	public final static String URI_YO_LOGIN = "https://newapi.justyo.co/rpc/login";
	
	private final static String BEARER = "Bearer ";
	private final static String CONTENT_TYPE = "application/json";
	
	@SerializedName("tok")
	@Expose
	public String token;
	
	@SerializedName("contacts")
	@Expose
	public ArrayList<String> contactList;
	
	/**
	 * The same listener is passed twice, serving as both the success and the error callback of the
	 * base request.
	 */
	public YoRequest(String url, Map<String, String> headers, RequestListener<YoRequest> listener) {
		super(url, headers, listener, listener);
	}

	private String getRequestTag() {
        return getClass().getSimpleName();
    }
	
	/**
	 * finished and delivered are cleared before enqueueing so each execution starts from a fresh
	 * state; every YoRequest gets the same tag, its simple class name, which Volley's
	 * cancelAll(tag) can match.
	 */
	public void execute() {
        finished = false;
        delivered = false;
        setTag(getRequestTag());
        PrometheusApi.getInstance().getRequestQueue().add(this);
    }
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		super.getHeaders();
		// Content-Type is always sent; with token "abc" the header "Authorization: Bearer abc" is
		// added, and with a null token it is left out.
		Strap params = Strap.make().kv("Content-Type", CONTENT_TYPE);
		if(token != null) {
			params.kv("Authorization", BEARER + token);
		}
		return params;
	}
	
	@Override
	protected void buildResult(Object result) {
		YoRequest response = (YoRequest) result;
        token = response.token;
        contactList = response.contactList;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
}
