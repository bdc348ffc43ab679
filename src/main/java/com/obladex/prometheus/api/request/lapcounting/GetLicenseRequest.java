/*
 * Reads or creates feature licenses at the device_licenses path of the V1 request base.
 * buildGetLicenseRequest sends only query parameters, while
 * buildGenerateLicenseForSpeedoShine2Request sends a JSON body of itemId and itemType. Both share
 * one response shape, and buildResult copies every annotated field from the parsed response onto
 * this request, so the listener reads the results from these fields.
 */
package com.obladex.prometheus.api.request.lapcounting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusV1JsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.FeatureLicense;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLicenseRequest extends PrometheusV1JsonObjectRequest<GetLicenseRequest> {

	@SerializedName("items")
	@Expose
	public List<FeatureLicense> features;
	
	@SerializedName("itemType")
	@Expose
	public int itemType;
	
	@SerializedName("itemId")
	@Expose
	public String itemId;
	
	@SerializedName("license")
	@Expose
	public String license;
	
	/**
	 * Like itemType, this is an int, so it reads 0 when the response omits the key.
	 */
	@SerializedName("state")
	@Expose
	public int state;
	
	public GetLicenseRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<GetLicenseRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static GetLicenseRequest buildGetLicenseRequest(Properties para, RequestListener<GetLicenseRequest> listener){
		return new GetLicenseRequest(null, "device_licenses", para, listener);
	}
	
	@Override
	protected void buildResult(Object result) {
		GetLicenseRequest res = (GetLicenseRequest) result;
		this.features = res.features;
		this.itemType = res.itemType;
		this.itemId = res.itemId;
		this.license = res.license;
		this.state = res.state;
	}

	public static GetLicenseRequest buildGenerateLicenseForSpeedoShine2Request(String serialNumber, int licensableFeatureType, RequestListener<GetLicenseRequest> listener) {
		// Both puts use fixed non-null keys; if a JSONException is still raised, the stack trace
		// is printed and the request is sent with whatever keys were already set.
		JSONObject payload = new JSONObject();
		try {
			payload.put("itemId", serialNumber);
			payload.put("itemType", licensableFeatureType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new GetLicenseRequest(payload, "device_licenses", null, listener);
	}
}
