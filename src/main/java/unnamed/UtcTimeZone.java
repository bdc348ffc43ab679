/*
 * Fixed zone whose id and name are "UTC": every offset is zero, and the transition queries return
 * the given instant, meaning there are none. All instances are equal to one another, and
 * toTimeZone gives a SimpleTimeZone with raw offset 0 under the same id.
 */
package unnamed;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

public final class UtcTimeZone extends DeviceFeatureInfo {
    public static final DeviceFeatureInfo INSTANCE = new UtcTimeZone();
    public static final long serialVersionUID = -3513011772763289092L;

    public UtcTimeZone() {
        super("UTC");
    }

    @Override
    public String nameAt(long instantMillis) {  return "UTC";  }
    @Override
    public boolean isFixedOffset() {  return true;  }
    @Override
    public int offsetAt(long instantMillis) {  return 0;  }
    @Override
    public int standardOffsetAt(long instantMillis) {  return 0;  }
    @Override
    public int localOffsetAt(long instantMillis) {  return 0;  }
    @Override
    public long nextTransitionAfter(long instantMillis) {  return instantMillis;  }
    @Override
    public long previousTransitionBefore(long instantMillis) {  return instantMillis;  }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UtcTimeZone;
    }

    @Override
    public int hashCode() {
        // Hashes the id, which stays consistent with equals because every instance has the same
        // id.
        return getId().hashCode();
    }

    @Override
    public TimeZone toTimeZone() {
        return new SimpleTimeZone(0, getId());
    }
}
