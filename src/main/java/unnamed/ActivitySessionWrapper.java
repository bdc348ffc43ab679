/*
 * Pairs an ActivitySession with an int index. Every getter except getSession and getIndex forwards
 * to the wrapped session, so the wrapper adds no values of its own beyond the index.
 */
package unnamed;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.ExtraInfo;

public class ActivitySessionWrapper {
    public ActivitySession session;
    /**
     * Kept alongside the session but read by no forwarding getter. Both fields are public and can
     * be reassigned after construction.
     */
    public int index;

    /**
     * No null check is made, so a null session lets construction succeed but makes every
     * forwarding getter throw NullPointerException.
     */
    public ActivitySessionWrapper(ActivitySession session, int index) {
        this.session = session;
        this.index = index;
    }

    public ActivitySession getSession() {
        return session;
    }

    public int getActivityType() {
        return session.getActivityType();
    }

    public float getAverageHeartRate() {
        return session.getAverageHeartRate();
    }

    public double getCalories() {
        return session.getCalories();
    }

    public double getDistance() {
        return session.getDistance();
    }

    public int getDuration() {
        return session.getDuration();
    }

    public ExtraInfo getExtraInfo() {
        return session.getExtraInfo();
    }

    public int getLaps() {
        return session.getLaps();
    }

    public double getPoints() {
        return session.getPoints();
    }

    public int getPoolLength() {
        return session.getPoolLength();
    }

    public int getPoolLengthUnit() {
        return session.getPoolLengthUnit();
    }

    public String getDeviceSerial() {
        return session.getDeviceSerial();
    }

    public long getStartTime() {
        return session.getStartTime();
    }

    public int getSteps() {
        return session.getSteps();
    }

    public int getIndex() {
        return index;
    }

    public int getTrackingMethod() {
        return session.getTrackingMethod();
    }

    public boolean isLapCounting() {
        return session.isLapCounting();
    }
}
