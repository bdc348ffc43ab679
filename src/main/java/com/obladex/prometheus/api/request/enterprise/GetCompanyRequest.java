/*
 * Fetches the user's company list. buildGetCompanyRequest makes a request with no JSON body and an
 * empty query Properties for the get_companies path. buildResult then copies the company list from
 * the result object into mCompany for the listener to read.
 */
package com.obladex.prometheus.api.request.enterprise;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.Company;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class GetCompanyRequest extends PrometheusJsonObjectRequest<GetCompanyRequest> {

	/**
	 * Filled from the JSON key "company", and it holds a list even though the key and field names
	 * are singular.
	 */
	@Expose
	@SerializedName("company")
	public List<Company> mCompany;

	public GetCompanyRequest(JSONObject jsonBody, String urlPhrase, Properties parametersForGet, RequestListener<GetCompanyRequest> listener) {
		super(jsonBody, urlPhrase, parametersForGet, listener);
	}

	public static GetCompanyRequest buildGetCompanyRequest(RequestListener<GetCompanyRequest> listener) {
		Properties properties = new Properties();
		return new GetCompanyRequest(null, "sketch/users/get_companies", properties, listener);
	}

	@Override
	protected void buildResult(Object object) {
		this.mCompany = ((GetCompanyRequest) object).mCompany;
	}
}
