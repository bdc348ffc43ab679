/*
 * Builds the matching SessionDetailsEditor from an Intent's extras. The session type picks one of
 * four editor families, and the edit type picks tagging a new session (0) or editing a given one
 * (any other value). Each required extra is read by a helper that throws IllegalArgumentException
 * when it is absent, so a bad Intent fails at creation rather than inside an editor. Session type,
 * edit type and timezone offset are read for every type; the other extras are read only when the
 * chosen constructor needs them.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightSession;

public class SessionDetailsEditorCreator {
    private SessionDetailsEditorCreator() {
        // This utility class is not publicly instantiable
    }

    /**
     * Session type, edit type and timezone are read before the switch, so an Intent with an
     * unknown session type and no timezone offset fails on the offset first. Arguments are
     * evaluated left to right, so for a new activity the activity type is checked before the date,
     * start and end.
     */
    public static SessionDetailsEditor createSessionDetailsEditor(Context context, Intent intent) {
        int sessionType = getSessionTypeOrThrow(intent);
        // Edit type is optional and defaults to 0, so an Intent without it builds a tagging
        // editor.
        final int editType = getEditType(intent);
        int timezoneOffset = getTimezoneOffsetOrThrow(intent);
        SessionDetailsEditor editor;
        switch (sessionType) {
            case 0:
                if (editType == 0) {
                    editor = new TagActivityDetailsEditor(context, timezoneOffset, getActivityTypeOrThrow(intent),
                            getDateOrThrow(intent), getStartTimeOrThrow(intent), getEndTimeOrThrow(intent));
                } else {
                    // The cast assumes the serialized session matches the session type; a
                    // different class throws ClassCastException here.
                    editor = new EditActivityDetailsEditor(context, timezoneOffset, (ActivitySession) getSessionOrThrow(intent),
                            getActivityTypeOrThrow(intent));
                }
                break;
            case 1:
                if (editType == 0) {
                    editor = new TagSleepDetailsEditor(context, timezoneOffset, getDateOrThrow(intent),
                            getStartTimeOrThrow(intent), getEndTimeOrThrow(intent));
                } else {
                    editor = new EditSleepDetailsEditor(context, timezoneOffset, (SleepSession) getSessionOrThrow(intent));
                }
                break;
            case 2:
                if (editType == 0) {
                    // Weight and food tagging take a single time instead of a start and an end.
                    editor = new TagWeightDetailsEditor(context, timezoneOffset, getDateOrThrow(intent),
                            getTimeOrThrow(intent), getWeightOrThrow(intent));
                } else {
                    editor = new EditWeightDetailsEditor(context, timezoneOffset, (WeightSession) getSessionOrThrow(intent));
                }
                break;
            case 3:
                if (editType == 0) {
                    editor = new TagFoodDetailsEditor(context, timezoneOffset, getDateOrThrow(intent), getTimeOrThrow(intent),
                            getUriOrThrow(intent));
                } else {
                    editor = new EditFoodDetailsEditor(context, timezoneOffset, (FoodItem) getSessionOrThrow(intent));
                }
                break;
            default:
                // Session types outside 0 to 3 end here.
                throw new IllegalArgumentException("Invalid session type " + sessionType);
        }
        return editor;
    }

    private static int getSessionTypeOrThrow(Intent intent) {
        // -1 marks a missing extra, so a session type of -1 is rejected here too; any other
        // unknown value reaches the switch default.
        int sessionType = intent.getIntExtra("prometheus.intent.extra.SESSION_TYPE", -1);
        if (sessionType == -1) {
            throw new IllegalArgumentException("Please pass the session type using " +
                    "PrometheusIntent.EXTRA_SESSION_TYPE?");
        }
        return sessionType;
    }

    private static int getEditType(Intent intent) {
        return intent.getIntExtra("prometheus.intent.extra.EDIT_TYPE", 0);
    }

    private static int getTimezoneOffsetOrThrow(Intent intent) {
        // The same -1 sentinel applies, so an offset of exactly -1 is treated as missing and
        // throws.
        int timezoneOffset = intent.getIntExtra("prometheus.intent.extra.TIMEZONE_OFFSET", -1);
        if (timezoneOffset == -1) {
            throw new IllegalArgumentException("Please pass the timezone offset using " +
                    "PrometheusIntent.EXTRA_TIMEZONE_OFFSET.");
        }
        return timezoneOffset;
    }

    private static Object getSessionOrThrow(Intent intent) {
        // Read as a Serializable, unlike the weight, which arrives as a Parcelable.
        Object session = intent.getSerializableExtra("prometheus.intent.extra.SESSION");
        if (session == null) {
            throw new IllegalArgumentException("Please pass the session using " +
                    "PrometheusIntent.EXTRA_SESSION.");
        }
        return session;
    }

    private static int getActivityTypeOrThrow(Intent intent) {
        int activityType = intent.getIntExtra("prometheus.intent.extra.ACTIVITY_TYPE", -1);
        if (activityType == -1) {
            throw new IllegalArgumentException("Please pass the activity type using " +
                    "PrometheusIntent.EXTRA_ACTIVITY_TYPE.");
        }
        return activityType;
    }

    private static long getDateOrThrow(Intent intent) {
        // Date and time extras are longs with the same -1 sentinel; 0 and other negative values
        // pass through unchanged.
        long date = intent.getLongExtra("prometheus.intent.extra.DATE_TIME", -1);
        if (date == -1) {
            throw new IllegalArgumentException("Please pass the date time using " +
                    "PrometheusIntent.EXTRA_DATE_TIME.");
        }
        return date;
    }

    private static long getStartTimeOrThrow(Intent intent) {
        long startTime = intent.getLongExtra("prometheus.intent.extra.START_TIME", -1);
        if (startTime == -1) {
            throw new IllegalArgumentException("Please pass the start time using " +
                    "PrometheusIntent.EXTRA_START_TIME.");
        }
        return startTime;
    }

    private static long getEndTimeOrThrow(Intent intent) {
        long endTime = intent.getLongExtra("prometheus.intent.extra.END_TIME", -1);
        if (endTime == -1) {
            throw new IllegalArgumentException("Please pass the end time using " +
                    "PrometheusIntent.EXTRA_END_TIME.");
        }
        return endTime;
    }

    private static Weight getWeightOrThrow(Intent intent) {
        // A null result covers both an absent extra and one stored as null.
        Weight w = intent.getParcelableExtra("prometheus.intent.extra.WEIGHT");
        if (w == null) {
            throw new IllegalArgumentException("Please pass the weight using " +
                    "PrometheusIntent.EXTRA_WEIGHT.");
        }
        return w;
    }

    private static long getTimeOrThrow(Intent intent) {
        long time = intent.getLongExtra("prometheus.intent.extra.TIME", -1);
        if (time == -1) {
            throw new IllegalArgumentException("Please pass the time using " +
                    "PrometheusIntent.EXTRA_TIME.");
        }
        return time;
    }

    private static String getUriOrThrow(Intent intent) {
        // Only a null string is rejected.
        String uri = intent.getStringExtra("prometheus.intent.extra.FOOD_URI");
        if (uri == null) {
            throw new IllegalArgumentException("Please pass the uri using " +
                    "PrometheusIntent.EXTRA_FOOD_URI.");
        }
        return uri;
    }

}
