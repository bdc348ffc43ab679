/*
 * Static factories that build the Intents opening the session tagging and editing screens for
 * activity, sleep, weight and food entries. Each one targets an activity class and writes a fixed
 * set of string-keyed extras for the receiving screen. Each also records an analytics action
 * before returning, so the action is logged when the Intent is built whether or not it is ever
 * started. Add flows carry times, while edit flows carry the session object and EDIT_TYPE 1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.obladex.prometheus.model.ActivitySession;
import com.obladex.prometheus.model.SleepSession;
import com.obladex.prometheus.model.Weight;
import com.obladex.prometheus.model.WeightSession;
import com.obladex.prometheus.ui.home.tagging.SelectActivityTypeActivity;
import com.obladex.prometheus.ui.home.tagging.SessionDetailsEditorActivity;
import com.obladex.prometheus.ui.home.tagging.VaporDetailActivity;

public class TaggingIntents {

        /**
         * Activity additions go to SelectActivityTypeActivity rather than the editor used for
         * sleep, weight and food. SESSION_TYPE 0 marks an activity session, and date, start and
         * end are stored as long extras.
         */
        public static Intent newAddActivityIntent(Context context, int timezoneOffset, long date, long start, long end) {
                Intent intent = new Intent(context, SelectActivityTypeActivity.class);
                // The receiving activity must read these exact key strings.
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 0);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
                intent.putExtra("prometheus.intent.extra.START_TIME", start);
                intent.putExtra("prometheus.intent.extra.END_TIME", end);
                AnalyticsTracker.getInstance().trackAction("add_activity");
                return intent;
        }
        /**
         * Carries the same extras as newAddActivityIntent, but with SESSION_TYPE 1 and
         * SessionDetailsEditorActivity as the target.
         */
        public static Intent newAddSleepIntent(Context context, int timezoneOffset, long date, long start, long end) {
                Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
                intent.putExtra("prometheus.intent.extra.START_TIME", start);
                intent.putExtra("prometheus.intent.extra.END_TIME", end);
                AnalyticsTracker.getInstance().trackAction("add_sleep");
                return intent;
        }
        /**
         * Edit flows omit DATE_TIME, START_TIME and END_TIME and pass the whole session instead,
         * which putExtra accepts only as a Serializable or Parcelable type.
         */
        public static Intent newTagActivityIntent(Context context, int timezoneOffset, ActivitySession session) {
                Intent intent = new Intent(context, SelectActivityTypeActivity.class);
                intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 0);
                intent.putExtra("prometheus.intent.extra.SESSION", session);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                AnalyticsTracker.getInstance().trackAction("tag_activity");
                return intent;
        }

        /**
         * SESSION_TYPE 1 together with EDIT_TYPE 1 opens the editor on an existing sleep session.
         */
        public static Intent newEditSleepIntent(Context context, int timezoneOffset, SleepSession session) {
                Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
                intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.SESSION", session);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                AnalyticsTracker.getInstance().trackAction("edit_sleep");
                return intent;
        }

        /**
         * Weight entries use SESSION_TYPE 2 and a single TIME extra instead of a start and an end,
         * plus the Weight value itself.
         */
        public static Intent newAddWeightIntent(Context context, int timezoneOffset, long date, long time, Weight data) {
                Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 2);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
                intent.putExtra("prometheus.intent.extra.TIME", time);
                intent.putExtra("prometheus.intent.extra.WEIGHT", data);
                AnalyticsTracker.getInstance().trackAction("add_weight");
                return intent;
        }

        /**
         * Editing a weight sends the WeightSession under the shared SESSION key with SESSION_TYPE
         * 2.
         */
        public static Intent newEditWeightIntent(Context context, int timezoneOffset, WeightSession session){
                Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
                intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 2);
                intent.putExtra("prometheus.intent.extra.SESSION", session);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                AnalyticsTracker.getInstance().trackAction("edit_weight");
                return intent;
        }

        /**
         * Food uses SESSION_TYPE 3 and passes its logging URI as a String extra under FOOD_URI.
         */
        public static Intent newAddFoodIntent(Context context, int timezoneOffset, long date, long time, String foodLoggingUri) {
                Intent intent = new Intent(context, SessionDetailsEditorActivity.class);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 3);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                intent.putExtra("prometheus.intent.extra.DATE_TIME", date);
                intent.putExtra("prometheus.intent.extra.TIME", time);
                intent.putExtra("prometheus.intent.extra.FOOD_URI", foodLoggingUri);
                AnalyticsTracker.getInstance().trackAction("add_food");
                return intent;
        }

        /**
         * Reuses SESSION_TYPE 3, the code that newAddFoodIntent sends, but with an ActivitySession
         * and VaporDetailActivity as the target. Its argument order is context, session, offset,
         * which differs from the other edit factories.
         */
        public static Intent newSeeMoreIntent(Context context, ActivitySession session, int timezoneOffset) {
                Intent intent = new Intent(context, VaporDetailActivity.class);
                intent.putExtra("prometheus.intent.extra.EDIT_TYPE", 1);
                intent.putExtra("prometheus.intent.extra.SESSION_TYPE", 3);
                intent.putExtra("prometheus.intent.extra.SESSION", session);
                intent.putExtra("prometheus.intent.extra.TIMEZONE_OFFSET", timezoneOffset);
                AnalyticsTracker.getInstance().trackAction("see_more");
                return intent;
        }
}
