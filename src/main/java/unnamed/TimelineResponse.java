package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.model.DailySummary;

import java.util.List;
import java.util.Properties;

/**
 * The daily summaries of a date range; the range is kept on the request.
 */
public class TimelineResponse extends PrometheusJsonObjectRequest<TimelineResponse> {
    @Expose
    @SerializedName("daily_summary_list")
    public List<DailySummary> data;

    public String startDate;
    public String endDate;

    public TimelineResponse(Properties params, ResponseListener<TimelineResponse> listener) {
        super(null, "summary/batch_get_daily", params, listener);
    }

    public static TimelineResponse create(Properties params, ResponseListener<TimelineResponse> listener) {
        return new TimelineResponse(params, listener);
    }

    @Override
    protected void buildResult(Object result) {
        data = ((TimelineResponse) result).data;
    }
}
