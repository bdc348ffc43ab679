package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.Pedometer;

/**
 * The app's shared helpers (PrometheusUtils) under the names the unnamed classes use: the JSON
 * mapper, today's range, network checks, device names and text helpers.
 */
public class NetworkUtils extends PrometheusUtils {

    public static final Gson serializer = gson;
    public static final Gson jsonConverter = gson;
    public static final Gson json = gson;
    public static final Gson jsonParser = gson;
    public static final Gson jsonMapper = gson;
    public static final Gson GSON = gson;

    /** The current local day; refresh() moves every name to the new day. */
    public static DayRange today;
    public static DayRange current;
    public static DayRange dayRange;
    public static DayRange currentPeriod;
    public static DayRange dateType;

    /** The zone offset of the day the app started in, in seconds. */
    public static final int DEFAULT_TIME_ZONE_OFFSET = CURRENT_TIMEZONE_OFFSET;

    static {
        pointAtToday();
    }

    public static void refresh() {
        resetTheCurrentDayValues();
        pointAtToday();
    }

    private static void pointAtToday() {
        today = current = dayRange = currentPeriod = dateType = TODAY;
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isNetworkReady(Context context) {
        return isNetworkAvailable();
    }

    public static void signOut(Activity activity) {
        logout(activity);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftKeyboard(activity, view);
    }

    public static void openUrl(Context context, String url) {
        redirectToLink(context, url);
    }

    public static String encodeBitmap(Bitmap bitmap) {
        return Bitmap2StringBase64(bitmap);
    }

    public static String getErrorMessage(VolleyError error) {
        return parsingVolleyError(error);
    }

    public static String describeError(VolleyError error) {
        return parsingVolleyError(error);
    }

    public static String getDeviceName(Context context, Pedometer pedometer) {
        return getCurrentDeviceName(context, pedometer);
    }

    public static String getDeviceDisplayName(Context context, Pedometer pedometer) {
        return getCurrentDeviceName(context, pedometer);
    }

    public static String describePedometer(Context context, Pedometer pedometer) {
        return getCurrentDeviceName(context, pedometer);
    }

    public static String formatLastSyncTime(int lastSyncedTime, Context context) {
        return getLastSyncedTimeString(lastSyncedTime, context);
    }

    public static String formatLastSyncTime(com.obladex.prometheus.device.Device device, Context context) {
        return getLastSyncedTimeString(device, context);
    }

    public static String formatLastSyncTime(com.obladex.prometheus.model.Profile profile, Context context) {
        return getStandaloneLastSyncedTimeString(profile, context);
    }

    public static boolean isGoogleFitPromptPending() {
        return needDisplayGoogleFitReminderDialog();
    }

    public static void setGoogleFitPromptPending(boolean pending) {
        updateGoogleFitReminderDisplayState(pending);
    }

    /** Fills the "%s" of template with values; when styled, each value gets a StyleSpan of style. */
    public static CharSequence formatWithArgs(String template, String[] values, boolean styled, int style) {
        CharacterStyle[] styles = null;
        if (styled && values != null) {
            styles = new CharacterStyle[values.length];
            for (int i = 0; i < styles.length; i++) {
                styles[i] = new StyleSpan(style);
            }
        }
        return buildTextSpans(template, values, styles);
    }

    /** Appends text to builder, spanned with span. */
    public static SpannableStringBuilder appendWithSpan(SpannableStringBuilder builder, CharSequence text, Object span) {
        int start = builder.length();
        builder.append(text);
        builder.setSpan(span, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder appendStyled(SpannableStringBuilder builder, CharSequence text, Object span) {
        return appendWithSpan(builder, text, span);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** A one-pixel grey line, as wide as its parent. */
    public static View createBorderView(Context context) {
        View line = new View(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        line.setBackgroundColor(Color.LTGRAY);
        return line;
    }
}
