package unnamed;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The shared tracker: forwards every call to each wrapped tracker, in the order given.
 */
public class DelayedTracker extends AnalyticsTracker {
    public final List<AnalyticsTracker> trackers;

    public DelayedTracker(AnalyticsTracker... trackers) {
        this.trackers = Arrays.asList(trackers);
    }

    @Override
    public void initialize(Context context) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.initialize(context);
        }
    }

    @Override
    public void onStart() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onStart();
        }
    }

    @Override
    public void onStop() {
        for (AnalyticsTracker tracker : trackers) {
            tracker.onStop();
        }
    }

    @Override
    public void setAge(int age) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setAge(age);
        }
    }

    @Override
    public void setGender(byte gender) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setGender(gender);
        }
    }

    @Override
    public void setEmail(String email) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.setEmail(email);
        }
    }

    @Override
    public void trackAction(String action) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.trackAction(action);
        }
    }

    @Override
    public void sendEvent(String eventName, HashMap<String, String> event) {
        for (AnalyticsTracker tracker : trackers) {
            tracker.sendEvent(eventName, event);
        }
    }
}
