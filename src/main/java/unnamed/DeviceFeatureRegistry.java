/*
 * Looks up device feature info by key and lists every supported key.
 */
package unnamed;

import java.util.Set;

public interface DeviceFeatureRegistry {
    Set<String> getSupportedKeys();

    DeviceFeatureInfo getFeature(String aDeviceFeatureKey);
}
