package unnamed;

import android.content.Context;

import com.obladex.prometheus.R;

/**
 * The name of an untagged activity's intensity level, as the activity card shows it: levels 1 and
 * 2 are mild, 3 moderate, and any other level active.
 */
public class ActivityLevelFormatter {

    public static String format(Context context, int intensityLevel) {
        switch (intensityLevel) {
            case 1:
            case 2:
                return context.getString(R.string.intentity_mild);
            case 3:
                return context.getString(R.string.intentity_moderate);
            default:
                return context.getString(R.string.intentity_active);
        }
    }
}
