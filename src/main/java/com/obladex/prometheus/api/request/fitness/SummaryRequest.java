/*
 * Fetches daily fitness summaries in batch: buildBatchGetDailyRequest sends query parameters to
 * fitness/summary/batch_get_daily, and buildResult copies the three summary lists from the parsed
 * response object onto this request. Only a daily builder exists here, yet the weekly and monthly
 * lists are copied too, so they are null unless the response carries their keys.
 */
package com.obladex.prometheus.api.request.fitness;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.model.DailySummary;
import com.obladex.prometheus.model.MonthlySummary;
import com.obladex.prometheus.model.WeeklySummary;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class SummaryRequest extends PrometheusJsonObjectRequest<SummaryRequest>{
	@SerializedName("daily_summary_list")
	@Expose
	public List<DailySummary> dailySummaryList;
	
	@SerializedName("weekly_summary_list")
	@Expose
	public List<WeeklySummary> weeklySummaryList;
	
	@SerializedName("monthly_summary_list")
	@Expose
	public List<MonthlySummary> monthlySummaryList;
	
	/**
	 * These have no annotations and buildResult does not copy them, so they keep whatever the
	 * caller assigns.
	 */
	public String pStartDay;
	public String pEndDay;
	
	public SummaryRequest(JSONObject jsonRequest, String urlPhrase,
            Properties parametersForGet, RequestListener<SummaryRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }
	
	public static SummaryRequest buildBatchGetDailyRequest(Properties para, RequestListener<SummaryRequest> listener){
		return new SummaryRequest(null,
				"fitness/summary/batch_get_daily", para, listener);
	} 
	
	@Override
	protected void buildResult(Object result) {
		SummaryRequest response = (SummaryRequest) result;
		this.dailySummaryList = response.dailySummaryList;
		this.weeklySummaryList = response.weeklySummaryList;
		this.monthlySummaryList = response.monthlySummaryList;
	}
}
