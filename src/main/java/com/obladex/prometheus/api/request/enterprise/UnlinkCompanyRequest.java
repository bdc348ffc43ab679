/*
 * Builds the leave-company call: the company id goes into a JSON body under "company" and is
 * posted to leave_company. The class declares no response fields and does not override
 * buildResult, so nothing from the response is copied into it here.
 */
package com.obladex.prometheus.api.request.enterprise;

import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UnlinkCompanyRequest extends PrometheusJsonObjectRequest<UnlinkCompanyRequest> {

	public UnlinkCompanyRequest(JSONObject jsonBody, String urlPhrase, Properties parametersForGet, RequestListener<UnlinkCompanyRequest> listener) {
		super(jsonBody, urlPhrase, parametersForGet, listener);
	}

	public static UnlinkCompanyRequest buildUnlinkEnterpriseRequest(String companyId, RequestListener<UnlinkCompanyRequest> listener) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("company", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new UnlinkCompanyRequest(jsonObject, "sketch/users/leave_company", null, listener);
	}
}
