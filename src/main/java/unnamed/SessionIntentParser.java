/*
 * Builds a SessionEvent from an Intent's extras. createSession reads the session type, edit type
 * and timezone offset, then picks one of eight constructors. Session types 0 to 3 cover activity,
 * sleep, weight and food. An edit type of 0 builds a new entry from individual extras, and any
 * other value edits a serialized session object. Each getter reads one extra and throws
 * IllegalArgumentException when it is absent, using -1 or null as the missing marker; only the
 * edit type has a default.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightSession;

import java.io.Serializable;

public class SessionIntentParser {


    /**
     * The session type is validated first, so an intent without it fails before the offset is
     * checked. Example: SESSION_TYPE 2 with no EDIT_TYPE, plus DATE_TIME, TIME and WEIGHT, yields
     * a WeightAddSession.
     */
    public static SessionEvent createSession(Context context, Intent intent) {
        int sessionType = getSessionType(intent);
        int editType = getEditType(intent);
        int offset = getTimezoneOffset(intent);

        // Edit type 0 adds a new session, any other value edits the passed session.
        switch (sessionType) {
            case 0: // activity
                // Only the extras of the chosen branch are read, so an add request needs no
                // serialized session and an edit request needs no date or time extras.
                if (editType == 0) {
                    int activityType = getActivityType(intent);
                    long time = getDateTime(intent);
                    long start = getStartTime(intent);
                    long end = getEndTime(intent);
                    return new ActivityAddSession(context, offset, activityType, time, start, end);
                } else {
                    // The cast throws ClassCastException if the serialized extra is not the model
                    // class that matches this session type.
                    ActivitySession session = (ActivitySession) getSession(intent);
                    int newActivityType = getActivityType(intent);
                    return new ActivityEditSession(context, offset, session, newActivityType);
                }
            case 1: // sleep
                if (editType == 0) {
                    // Arguments are evaluated left to right, so a missing date time is reported
                    // before missing start or end times.
                    return new SleepAddSession(context, offset, getDateTime(intent), getStartTime(intent), getEndTime(intent));
                } else {
                    return new SleepEditPresenter(context, offset, (SleepSession) getSession(intent));
                }
            case 2: // weight
                if (editType == 0) {
                    // Adding a weight uses a single TIME extra instead of start and end times,
                    // plus a parcelable Weight.
                    return new WeightAddSession(context, offset, getDateTime(intent), getTime(intent), getWeight(intent));
                } else {
                    return new WeightEditPresenter(context, offset, (WeightSession) getSession(intent));
                }
            case 3: // food
                if (editType == 0) {
                    // Adding food needs the food URI string in addition to the date time and time.
                    return new FoodAddSession(context, offset, getDateTime(intent), getTime(intent), getFoodUri(intent));
                } else {
                    FoodItem foodItem = (FoodItem) getSession(intent);
                    return new FoodEditSession(context, offset, foodItem);
                }
        }
        // Reached for any session type outside 0 to 3; a missing session type was already rejected
        // by getSessionType.
        throw new IllegalArgumentException("Invalid session type " + sessionType);
    }

    public static int getActivityType(Intent intent) {
        // -1 doubles as the missing marker, so an activity type of exactly -1 is rejected as if it
        // were absent.
        int activityType = intent.getIntExtra("prometheus.intent.extra.ACTIVITY_TYPE", -1);
        if (activityType == -1) {
            throw new IllegalArgumentException("Please pass the activity type using PrometheusIntent.EXTRA_ACTIVITY_TYPE.");
        }
        return activityType;
    }

    public static long getDateTime(Intent intent) {
        // The same -1 marker applies to every long time extra, including start, end and time.
        long dateTime = intent.getLongExtra("prometheus.intent.extra.DATE_TIME", -1);
        if (dateTime == -1) {
            throw new IllegalArgumentException("Please pass the date time using PrometheusIntent.EXTRA_DATE_TIME.");
        }
        return dateTime;
    }

    public static long getEndTime(Intent intent) {
        long endTime = intent.getLongExtra("prometheus.intent.extra.END_TIME", -1);
        if (endTime == -1) {
            throw new IllegalArgumentException("Please pass the end time using PrometheusIntent.EXTRA_END_TIME.");
        }
        return endTime;
    }


    /**
     * The only optional extra: when absent it defaults to 0, which means add.
     */
    public static int getEditType(Intent intent) {
        return intent.getIntExtra("prometheus.intent.extra.EDIT_TYPE", 0);
    }

    /**
     * Returns the raw Serializable; createSession casts it to the model class for the session
     * type.
     */
    public static Object getSession(Intent intent) {
        Serializable session = intent.getSerializableExtra("prometheus.intent.extra.SESSION");
        if (session == null) {
            throw new IllegalArgumentException("Please pass the session using PrometheusIntent.EXTRA_ACTIVITY_TYPE.");
        }
        return session;
    }

    public static int getSessionType(Intent intent) {
        int sessionType = intent.getIntExtra("prometheus.intent.extra.SESSION_TYPE", -1);
        if (sessionType == -1) {
            throw new IllegalArgumentException("Please pass the session type using PrometheusIntent.EXTRA_SESSION_TYPE?");
        }
        return sessionType;
    }

    public static long getStartTime(Intent intent) {
        long startTime = intent.getLongExtra("prometheus.intent.extra.START_TIME", -1);
        if (startTime == -1) {
            throw new IllegalArgumentException("Please pass the start time using PrometheusIntent.EXTRA_START_TIME.");
        }
        return startTime;
    }

    public static long getTime(Intent intent) {
        // Get the time.
        long time = intent.getLongExtra("prometheus.intent.extra.TIME", -1);
        if (time == -1) {
            throw new IllegalArgumentException("Please pass the time using PrometheusIntent.EXTRA_TIME.");
        }
        return time;
    }

    public static int getTimezoneOffset(Intent intent) {
        // An offset of exactly -1 cannot be passed, because it is read as missing.
        int offset = intent.getIntExtra("prometheus.intent.extra.TIMEZONE_OFFSET", -1);
        if (offset == -1) {
            throw new IllegalArgumentException("Please pass the timezone offset using PrometheusIntent.EXTRA_TIMEZONE_OFFSET.");
        }
        return offset;
    }

    public static String getFoodUri(Intent intent) {
        // A null string is rejected, but an empty string passes.
        String uri = intent.getStringExtra("prometheus.intent.extra.FOOD_URI");
        if (uri == null) {
            throw new IllegalArgumentException("Please pass the uri using PrometheusIntent.EXTRA_FOOD_URI.");
        }
        return uri;
    }

    public static Weight getWeight(Intent intent) {
        // A missing or null parcelable is rejected with the same exception as the other required
        // extras.
        Weight weight = intent.getParcelableExtra("prometheus.intent.extra.WEIGHT");
        if (weight == null) {
            throw new IllegalArgumentException("Please pass the weight using PrometheusIntent.EXTRA_WEIGHT.");
        }
        return weight;
    }
}
