package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

/**
 * Utility class for determining line separators in the current environment.
 */
public class LineSeparator {

    /**
     * Computed once, when the class loads.
     */
    public static String lineSeparator = computeLineSeparator();

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String computeLineSeparator() {
        try {
            // System.lineSeparator() is used only from KitKat on. Older versions, or any
            // exception, fall back to "\n".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return System.lineSeparator();
            }
        } catch (Exception e) {
            //ignore
        }
        return "\n";
    }
}
