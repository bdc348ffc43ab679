/*
 * Answers feature lookups only for the name "UTC", in any letter case, returning
 * DeviceFeatureInfo.UTC. Any other name gives null, and the supported keys are the one-element set
 * {"UTC"}.
 */
package unnamed;

import java.util.Collections;
import java.util.Set;

public final class UtcTimeZoneProvider implements DeviceFeatureRegistry {
    public static final Set<String> ZONE_IDS = Collections.singleton("UTC");
    @Override
    public DeviceFeatureInfo getFeature(String entityName) {
        if ("UTC".equalsIgnoreCase(entityName)) {
            return DeviceFeatureInfo.UTC;
        }

        return null;
    }

    @Override
    public Set<String> getSupportedKeys() {
        return ZONE_IDS;
    }
}
