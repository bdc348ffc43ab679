package unnamed;

import com.obladex.prometheus.model.AutoRefreshFactor;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.HashMap;

public class DeviceSettings extends BaseResult<DeviceSettings> {
    @JsonExpose
    @JsonName("distance")
    public HashMap<String, Float> distanceFactors;

    @JsonExpose
    @JsonName("calorie")
    public CalorieFactor calorieFactor;

    @JsonExpose
    @JsonName("quiet_sync")
    public QuietSyncFactor quietSyncFactor;

    @JsonExpose
    @JsonName("oad")
    public ConnectionParams connectionParams;

    @JsonExpose
    @JsonName("auto_refresh")
    public AutoRefreshFactor autoRefreshFactor;

    /**
     * src must be a DeviceSettings, or the cast throws ClassCastException. The references are
     * copied, so both objects share the same factor objects.
     */
    @Override
    public void buildResult(Object src) {
        DeviceSettings that = (DeviceSettings) src;
        this.distanceFactors = that.distanceFactors;
        this.calorieFactor = that.calorieFactor;
        this.quietSyncFactor = that.quietSyncFactor;
        this.connectionParams = that.connectionParams;
        this.autoRefreshFactor = that.autoRefreshFactor;
    }

    /**
     * Passes null for all four base-class arguments.
     */
    protected DeviceSettings(){
        super(null, null, null, null);
    }
}
