package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.api.core.PrometheusJsonObjectRequest;
import com.obladex.prometheus.model.WeightDay;

import java.util.List;
import java.util.Properties;

/**
 * The weight days of a date range (resource_type weight).
 */
public class WeightListRequest extends PrometheusJsonObjectRequest<WeightListRequest> {
    @Expose
    @SerializedName("weight_list")
    public List<WeightDay> weightDays;

    public WeightListRequest(Properties params, ResponseListener<WeightListRequest> listener) {
        super(null, "resource/batch_get", params, listener);
    }

    public static WeightListRequest create(Properties params, ResponseListener<WeightListRequest> listener) {
        return new WeightListRequest(params, listener);
    }

    @Override
    protected void buildResult(Object result) {
        weightDays = ((WeightListRequest) result).weightDays;
    }
}
