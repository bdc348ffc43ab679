/*
 * Holds device configuration that Gson reads from and writes to JSON: a map of named distance
 * factors plus calorie, quiet-sync, connection and auto-refresh objects, each bound to a JSON key.
 * buildResult fills this instance from another one field by field.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.obladex.prometheus.model.AutoRefreshFactor;
import com.obladex.prometheus.model.CalorieFactor;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.QuietSyncFactor;

import java.util.HashMap;

public class DeviceSettings extends BaseResult<DeviceSettings> {
    @Expose
    @SerializedName("distance")
    public HashMap<String, Float> distanceFactors;

    @Expose
    @SerializedName("calorie")
    public CalorieFactor calorieFactor;

    @Expose
    @SerializedName("quiet_sync")
    public QuietSyncFactor quietSyncFactor;

    @Expose
    @SerializedName("oad")
    public ConnectionParams connectionParams;

    @Expose
    @SerializedName("auto_refresh")
    public AutoRefreshFactor autoRefreshFactor;

    @Override
    public void buildResult(Object src) {
        // A src that is not a DeviceSettings throws ClassCastException; the map and factor objects
        // are shared by reference, so later changes to them show in both instances.
        DeviceSettings that = (DeviceSettings) src;
        this.distanceFactors = that.distanceFactors;
        this.calorieFactor = that.calorieFactor;
        this.quietSyncFactor = that.quietSyncFactor;
        this.connectionParams = that.connectionParams;
        this.autoRefreshFactor = that.autoRefreshFactor;
    }

    /**
     * Passes null for all four arguments of the BaseResult constructor.
     */
    protected DeviceSettings(){
        super(null, null, null, null);
    }
}
