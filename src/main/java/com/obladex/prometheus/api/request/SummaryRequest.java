/*
 * Fetches daily, weekly or monthly summaries in batches. Each factory sends no body and passes the
 * caller's properties to its own summary path. buildResult copies all three list fields from the
 * parsed reply, whichever endpoint was called, so each list holds whatever the parsed instance
 * carried for it.
 */
package com.obladex.prometheus.api.request;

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

public class SummaryRequest extends PrometheusJsonObjectRequest<SummaryRequest> {

    @Expose
    @SerializedName("daily_summary_list")
    public List<DailySummary> dailySummaryList;

    @Expose
    @SerializedName("weekly_summary_list")
    public List<WeeklySummary> weeklySummaryList;

    @Expose
    @SerializedName("monthly_summary_list")
    public List<MonthlySummary> monthlySummaryList;

    /**
     * Not annotated and not copied by buildResult, so they keep only what a caller assigns.
     */
    public String pStartDay, pEndDay;

    public SummaryRequest(JSONObject jsonRequest, String urlPhrase, Properties parametersForGet,
            RequestListener<SummaryRequest> listener) {
        super(jsonRequest, urlPhrase, parametersForGet, listener);
    }

    public static SummaryRequest buildBatchGetDailyRequest(Properties para, RequestListener<SummaryRequest> listener) {
        return new SummaryRequest(null, "summary/batch_get_daily", para,
                listener);
    }

    public static SummaryRequest buildBatchGetWeeklyRequest(Properties para, RequestListener<SummaryRequest> listener) {
        return new SummaryRequest(null, "summary/batch_get_weekly", para,
                listener);
    }

    public static SummaryRequest buildBatchGetMonthlyRequest(Properties para, RequestListener<SummaryRequest> listener) {
        return new SummaryRequest(null, "summary/batch_get_monthly", para,
                listener);
    }

    /**
     * All three lists are overwritten on each reply. Reading the list for a period that was not
     * requested therefore returns whatever the reply carried for it.
     */
    @Override
    protected void buildResult(Object result) {
        dailySummaryList = ((SummaryRequest) result).dailySummaryList;
        weeklySummaryList = ((SummaryRequest) result).weeklySummaryList;
        monthlySummaryList = ((SummaryRequest) result).monthlySummaryList;
    }

}
