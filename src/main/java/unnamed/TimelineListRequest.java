/*
 * Request whose parsed response supplies a list of timeline days; its factory targets the fitness
 * batch_get endpoint.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.TimelineDay;

import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

public class TimelineListRequest extends ApiRequest2<TimelineListRequest>
{
    @Expose
    @SerializedName("timeline_list")
    public List<TimelineDay> timelines;
    
    public TimelineListRequest(final JSONObject jsonObject, final String url, final Properties properties, final ResponseListener<TimelineListRequest> responseListener) {
        super(jsonObject, url, properties, responseListener);
    }
    
    public static TimelineListRequest createBatchGetRequest(final Properties properties, final ResponseListener<TimelineListRequest> responseListener) {
        // No JSON body is sent; the query comes only from the caller's properties.
        return new TimelineListRequest(null, "fitness/resource/batch_get", properties, responseListener);
    }
    
    @Override
    public void buildResult(final Object o) {
        // Copies the parsed list by reference into this request.
        this.timelines = ((TimelineListRequest)o).timelines;
    }
}
