/*
 * Asks the server to add the user to one company. The factory puts the company id under the
 * "company" key of a JSON body and sends it to join_company with no query parameters. buildResult
 * keeps the returned company list in mCompany.
 */
package com.obladex.prometheus.api.request.enterprise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Company;

import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinCompanyRequest extends PrometheusJsonObjectRequest<JoinCompanyRequest> {

	@Expose
	@SerializedName("company")
	public List<Company> mCompany;

	public JoinCompanyRequest(JSONObject jsonBody, String urlPhrase, Properties parametersForGet, RequestListener<JoinCompanyRequest> listener) {
		super(jsonBody, urlPhrase, parametersForGet, listener);
	}

	public static JoinCompanyRequest buildJoinCompanyRequest(String companyId, RequestListener<JoinCompanyRequest> listener) {
		JSONObject jsonObject = new JSONObject();
		// A JSONException is printed and swallowed, so the request is still built even if the id
		// was not stored in the body.
		try {
			jsonObject.put("company", companyId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JoinCompanyRequest(jsonObject, "sketch/users/join_company", null, listener);
	}

	@Override
	protected void buildResult(Object object) {
		this.mCompany = ((JoinCompanyRequest) object).mCompany;
	}
}
