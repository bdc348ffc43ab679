/*
 * Maps integer activity type codes, and for type 0 an intensity level, to display strings, string
 * resource ids, large tagging icons and wearing-position hints. Each method is a self-contained
 * switch over the same codes, but each covers a different set of codes. The methods that return a
 * name or an icon throw IllegalArgumentException for a code they do not handle, while
 * getWearingPositionResId falls back to a default instead.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;

public class ActivityResources {

    /**
     * Resolves the text at once through the Context. Type 0 is split by intensity: 1 and 2 both
     * give the mild string, 3 moderate and 4 active. Every other type ignores intensity. Only
     * types 0 to 9 and 12 are accepted, so 13 to 17 throw here even though getActivityNameResId
     * accepts them.
     */
    public static String getActivityName(Context context, int activityType, int intensity) {


        switch (activityType) {
            case 0:
                switch (intensity) {
                    case 1:
                    case 2:
                        return context.getString(R.string.intentity_mild);
                    case 3:
                        return context.getString(R.string.intentity_moderate);
                    case 4:
                        return context.getString(R.string.intentity_active);
                }
                // Reached only for type 0 with an intensity outside 1 to 4. Without this throw,
                // control would fall into case 4 and return the walking string.
                throw new IllegalArgumentException("Undefined intensity " + intensity);
            case 4:
                return context.getString(R.string.walking);
            case 1:
                return context.getString(R.string.running);
            case 2:
                return context.getString(R.string.cycling);
            case 3:
                return context.getString(R.string.swimming);
            case 5:
                return context.getString(R.string.tennis);
            case 6:
                return context.getString(R.string.basketball);
            case 7:
                return context.getString(R.string.soccer);
            case 8:
                return context.getString(R.string.yoga);
            case 9:
                return context.getString(R.string.dancing);
            case 12:
                return context.getString(R.string.hiking);
            default:
                throw new IllegalArgumentException("Undefined activity type " + activityType);
        }

    }

    /**
     * Returns an id instead of a string, so no Context is needed. Type 0 shares walking with type
     * 4 here rather than being split by intensity. Types 0 to 9 and 12 to 17 are accepted, while
     * 10, 11 and anything else throw.
     */
    public static int getActivityNameResId(int activityType) {

        switch (activityType) {
            case 0:
                //fall through
            case 4:
                return R.string.walking;
            case 1:
                return R.string.running;
            case 2:
                return R.string.cycling;
            case 3:
                return R.string.swimming;
            case 5:
                return R.string.tennis;
            case 6:
                return R.string.basketball;
            case 7:
                return R.string.soccer;
            case 8:
                return R.string.yoga;
            case 9:
                return R.string.dancing;
            case 12:
                return R.string.hiking;
            case 17:
                return R.string.treadmill;
            case 16:
                return R.string.stair;
            case 15:
                return R.string.rower;
            case 14:
                return R.string.elliptical;
            case 13:
                return R.string.multi;
            default:
                throw new IllegalArgumentException("Undefined activity type " + activityType);
        }

    }

    /**
     * Get the large tagging icon drawable resource for the activity type.
     *
     * @param activityType Activity type
     * @return Activity icon resource id
     * @throws IllegalArgumentException activityType has no icon
     */
    public static int getActivityIconResId(int activityType) {
        // Covers fewer types than the name lookups. For example, 12 has a name resource but no
        // icon, so getActivityIconResId(12) throws.
        switch (activityType) {
            case 0:
                //fall through
            case 4:
                return R.drawable.ic_tagging_walking_large;
            case 1:
                return R.drawable.ic_tagging_running_large;
            case 2:
                return R.drawable.ic_tagging_cycling_large;
            case 3:
                return R.drawable.ic_tagging_swimming_large;
            case 5:
                return R.drawable.ic_tagging_tennis_large;
            case 6:
                return R.drawable.ic_tagging_basketball_large;
            case 7:
                return R.drawable.ic_tagging_soccer_large;
            case 8:
                return R.drawable.ic_tagging_yoga_large;
            case 9:
                return R.drawable.ic_tagging_dancing_large;
            case 17:
                return R.drawable.ic_tagging_treadmill_large;
            default:
                throw new IllegalArgumentException("Undefined activity type " + activityType);
        }
    }

    /**
     * Get wearing position description resource depending on the activity type.
     *
     * @param activityType untagged activity type
     * @return wearing position description resource
     */
    public static int getWearingPositionResId(int activityType) {
        // Never throws. Types 1, 7 and 4 get wrist-or-shoe, 2 gets shoe, and every other value
        // gets wrist. Case label order does not affect matching, so 2 still reaches its own case
        // even though default is listed before it.
        switch (activityType) {
            case 1:
            case 7:
            case 4:
                return R.string.recommended_wearing_position_wrist_or_shoe;
            default:
                return R.string.recommended_wearing_position_wrist;
            case 2:
                return R.string.recommended_wearing_position_shoe;
        }
    }
}
