/*
 * Builds the launch intents for adding or editing activity, sleep, weight and food entries, and
 * for an activity's detail screen, logging a user event each time one is created. Activity intents
 * open SelectActivityTypeActivity, the vapor story opens VaporDetailActivity, and all the others
 * open SessionDetailsEditorActivity. The receiving screens tell the cases apart by extras:
 * SESSION_TYPE is 0 for activity, 1 for sleep, 2 for weight and 3 for food, and EDIT_TYPE 1 marks
 * an edit of the session passed in SESSION. Add intents carry no EDIT_TYPE and instead pass the
 * time extras that seed the new entry.
 */
package com.obladex.prometheus.ui.home.tagging;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.FoodItem;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightSession;

public class EditionIntentCreator {

    /**
     * Add intent for an activity over a span: DATE_TIME, START_TIME and END_TIME are passed
     * unchanged, with no EDIT_TYPE or SESSION extra.
     */
    public static Intent createTagActivityIntent(Context context, int timezoneOffset, long dateTime, long startTime, long endTime) {
        Intent intent = new Intent(context, SelectActivityTypeActivity.class);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 0);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        intent.putExtra("prometheus.intent.extra.DATE_TIME", dateTime);
        intent.putExtra("prometheus.intent.extra.START_TIME", startTime);
        intent.putExtra("prometheus.intent.extra.END_TIME", endTime);
        UserEventManager.sharedInstance().logEvent("add_activity");
        return intent;
    }

    /**
     * The activity session itself travels in SESSION, so it must be a type that putExtra accepts,
     * and the screen rebuilds it from the extras.
     */
    public static Intent createEditActivityIntent(Context context, int timezoneOffset, ActivitySession activitySession) {
        Intent intent = new Intent(context, SelectActivityTypeActivity.class);
        intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 0);
        intent.putExtra("prometheus.intent.extra.SESSION", activitySession);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        UserEventManager.sharedInstance().logEvent("tag_activity");
        return intent;
    }

    /**
     * Unlike activity, a new sleep entry skips the type picker and goes straight to the session
     * editor with its time span.
     */
    public static Intent createTagSleepIntent(Context context, int timezoneOffset, long dateTime, long startTime, long endTime) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        intent.putExtra("prometheus.intent.extra.DATE_TIME", dateTime);
        intent.putExtra("prometheus.intent.extra.START_TIME", startTime);
        intent.putExtra("prometheus.intent.extra.END_TIME", endTime);
        UserEventManager.sharedInstance().logEvent("add_sleep");
        return intent;
    }

    public static Intent createEditSleepIntent(Context context, int timezoneOffset, SleepSession sleepSession) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION", sleepSession);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        UserEventManager.sharedInstance().logEvent("edit_sleep");
        return intent;
    }

    /**
     * Weight uses a single TIME extra rather than a start and end, and adds the initial Weight
     * object under WEIGHT.
     */
    public static Intent createTagWeightIntent(Context context, int timezoneOffset, long date, long time,  Weight weight) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 2);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
        intent.putExtra("prometheus.intent.extra.TIME", time);
        intent.putExtra("prometheus.intent.extra.WEIGHT", weight);
        UserEventManager.sharedInstance().logEvent("add_weight");
        return intent;
    }

    public static Intent createEditWeightIntent(Context context, int timezoneOffset, WeightSession weightSession) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 2);
        intent.putExtra("prometheus.intent.extra.SESSION", weightSession);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        UserEventManager.sharedInstance().logEvent("edit_weight");
        return intent;
    }

    /**
     * Food passes a string URI in FOOD_URI next to the date and time.
     */
    public static Intent createTagFoodIntent(Context context, int timezoneOffset, long date, long time, String uri) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 3);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
        intent.putExtra("prometheus.intent.extra.TIME", time);
        intent.putExtra("prometheus.intent.extra.FOOD_URI", uri);
        UserEventManager.sharedInstance().logEvent("add_food");
        return intent;
    }

    public static Intent createEditFoodIntent(Context context, int timezoneOffset, FoodItem foodItem) {
        Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
        intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 3);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        intent.putExtra("prometheus.intent.extra.SESSION", foodItem);
        UserEventManager.sharedInstance().logEvent("edit_food");
        return intent;
    }

    /**
     * Carries the same extras as the activity edit intent but opens VaporDetailActivity; note that
     * the parameters take the session before the offset.
     */
    public static Intent createSeeMoreVaporStoryIntent(Context context, ActivitySession activitySession, int timezoneOffset) {
        Intent intent = new Intent(context, VaporDetailActivity.class);
        intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
        intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 0);
        intent.putExtra("prometheus.intent.extra.SESSION", activitySession);
        intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
        UserEventManager.sharedInstance().logEvent("see_more");
        return intent;
    }
}
