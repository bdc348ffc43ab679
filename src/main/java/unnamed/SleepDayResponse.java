package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.model.SleepDay;

import java.util.List;
import java.util.Properties;

/**
 * The sleep days of a date range (resource_type sleep).
 */
public class SleepDayResponse extends PrometheusJsonObjectRequest<SleepDayResponse> {
    @Expose
    @SerializedName("sleep_list")
    public List<SleepDay> sleepDays;

    public SleepDayResponse(Properties params, ResponseListener<SleepDayResponse> listener) {
        super(null, "resource/batch_get", params, listener);
    }

    public static SleepDayResponse create(Properties params, ResponseListener<SleepDayResponse> listener) {
        return new SleepDayResponse(params, listener);
    }

    @Override
    protected void buildResult(Object result) {
        sleepDays = ((SleepDayResponse) result).sleepDays;
    }
}
