/*
 * Describes a pedometer as a Pebble device. It supplies the Pebble name and drawable and string
 * resource ids, and it always reports itself as unavailable.
 */
package unnamed;

import com.obladex.prometheus.R;
import com.obladex.prometheus.model.Pedometer;

public class PebbleDevice extends DeviceProfile {


    public PebbleDevice(Pedometer pedometer) {
        super(pedometer);
    }

    @Override
    public int getTypeId() {
        return R.drawable.ic_select_device_pebble;
    }

    @Override
    public boolean isAvailable() {
        // This returns false for every instance, whatever pedometer it wraps.
        return false;
    }

    @Override
    public String getName() {
        return "Pebble";
    }

    @Override
    public int getNameRes() {
        return R.string.pebble;
    }

    @Override
    public int getDefaultNameRes() {
        return R.drawable.ic_device_pebble;
    }

    @Override
    public int getDisplayNameRes() {
        return R.string.pebble;
    }
}
