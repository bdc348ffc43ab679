// Stand-in for the analytics service (no served package): it keeps the user's attributes and
// writes each event to the app's log instead of sending it.
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class TrackerBackend extends AnalyticsTracker {
    public int age;
    public byte gender;
    public String email;

    @Override
    public void initialize(Context context) {
    }

    @Override
    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public void setGender(byte gender) {
        this.gender = gender;
    }

    @Override
    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public void trackAction(String action) {
        Logger.logDebug(TAG, action);
    }

    @Override
    public void sendEvent(String eventName, HashMap<String, String> event) {
        Logger.logDebug(TAG, eventName + " params: " + event);
    }
}
