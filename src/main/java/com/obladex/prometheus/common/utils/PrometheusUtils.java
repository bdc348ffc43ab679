package com.obladex.prometheus.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.CharacterStyle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers shared by the whole app: today's range, the JSON mapper, network checks, text and
 * bitmap conversions.
 */
public class PrometheusUtils {
    private static final String TAG = "PrometheusUtils";

    private static final String PREF_FILE = "shared_ref";
    private static final String PREF_GOOGLE_FIT_REMINDER = "google_fit_reminder_pending";

    /** Models mark their JSON fields with @Expose; the rest stays local. */
    public static final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /** The current local day, refreshed by {@link #resetTheCurrentDayValues()}. */
    public static DayRange TODAY;
    /** The zone offset of the current day, in seconds. */
    public static int CURRENT_TIMEZONE_OFFSET;

    static {
        resetTheCurrentDayValues();
    }

    public static void resetTheCurrentDayValues() {
        TODAY = DateUtil.getTimeIntervalSince1970(Calendar.getInstance());
        CURRENT_TIMEZONE_OFFSET = TODAY.timezoneOffset;
    }

    public static boolean isNetworkAvailable() {
        Context context = PrometheusApplication.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Alerts the user when there is no network; a sync goes on only when this returns true. */
    public static boolean networkCheckForSyncing(Context context) {
        if (isNetworkAvailable()) {
            return true;
        }
        DialogUtils.alertNetworkError(context);
        return false;
    }

    public static void logout(Activity activity) {
        APIClient.RegistrationAPI.logout(activity);
    }

    public static boolean isCurrentLocaleInChina() {
        return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    public static boolean needDisplayGoogleFitReminderDialog() {
        return SharedPreferencesUtils.sharedInstance().getBoolean(PREF_FILE, PREF_GOOGLE_FIT_REMINDER, false);
    }

    public static void updateGoogleFitReminderDisplayState(boolean needDisplay) {
        SharedPreferencesUtils.sharedInstance().saveBoolean(PREF_FILE, PREF_GOOGLE_FIT_REMINDER, needDisplay);
    }

    /** The device's alias, else its type name; with no device, the phone. */
    public static String getCurrentDeviceName(Context context, Pedometer pedometer) {
        if (pedometer == null) {
            return PrometheusBuild.PHONE_MODEL;
        }
        if (!TextUtils.isEmpty(pedometer.getDeviceAlias())) {
            return pedometer.getDeviceAlias();
        }
        return DeviceUtils.getDeviceTypeName(pedometer.getSerialNumberString());
    }

    /** Timestamp in seconds; 0 or less means the device never synced. */
    public static String getLastSyncedTimeString(int lastSyncedTime, Context context) {
        if (lastSyncedTime <= 0) {
            return context.getString(R.string.last_synced_never);
        }
        CharSequence ago = DateUtils.getRelativeTimeSpanString(lastSyncedTime * 1000L,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
        return context.getString(R.string.last_synced_time, ago);
    }

    public static String getLastSyncedTimeString(Device device, Context context) {
        return getLastSyncedTimeString(device == null ? 0 : (int) device.getLastSyncedTime(), context);
    }

    public static String getStandaloneLastSyncedTimeString(Profile profile, Context context) {
        return getLastSyncedTimeString(profile == null ? 0 : profile.getStandaloneLastSyncTime(), context);
    }

    /** Lines of app, phone and device facts for a support message. */
    public static String buildDetailInfo(Device device) {
        StringBuilder sb = new StringBuilder();
        sb.append("App version: ").append(PrometheusBuild.APP_VERSION_WITH_BUILD_NUMBER).append('\n');
        sb.append("Phone: ").append(PrometheusBuild.PHONE_MANUFACTURER).append(' ')
          .append(PrometheusBuild.PHONE_MODEL).append('\n');
        sb.append("Android: ").append(PrometheusBuild.ANDROID_VERSION).append('\n');
        if (device != null) {
            sb.append("Device: ").append(device.getDeviceTypeName()).append('\n');
            sb.append("Serial number: ").append(device.getSerialNumber()).append('\n');
            sb.append("Firmware: ").append(device.getFirmwareRevisionString()).append('\n');
            sb.append("Last synced: ").append(device.getLastSyncedTime()).append('\n');
        }
        return sb.toString();
    }

    /**
     * Fills each "%s" of the template with the next value, in order; a value gets the style of
     * the same index when styles are given.
     */
    public static Spannable buildTextSpans(String template, String[] values, CharacterStyle[] styles) {
        SpannableStringBuilder builder = new SpannableStringBuilder(template);
        int from = 0;
        for (int i = 0; values != null && i < values.length; i++) {
            int at = builder.toString().indexOf("%s", from);
            if (at < 0) {
                break;
            }
            String value = values[i] == null ? "" : values[i];
            builder.replace(at, at + 2, value);
            if (styles != null && i < styles.length && styles[i] != null) {
                builder.setSpan(CharacterStyle.wrap(styles[i]), at, at + value.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = at + value.length();
        }
        return builder;
    }

    /** Minutes as "2h:15m". */
    public static String getSleepTime(long minutes) {
        return DateUtil.convertMinutesToHoursAndMinutes(minutes);
    }

    public static String convertNumber2Formed(int number) {
        return NumberFormat.getIntegerInstance(Locale.US).format(number);
    }

    /** Seconds elapsed as "30s", "5m", "3h" or "2d". */
    public static String convertElapsedTimeToNonLocalizedString(long seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 0) + "s";
        } else if (seconds < DateUtil.SECONDS_OF_AN_HOUR) {
            return seconds / 60 + "m";
        } else if (seconds < DateUtil.SECONDS_OF_A_DAY) {
            return seconds / DateUtil.SECONDS_OF_AN_HOUR + "h";
        }
        return seconds / DateUtil.SECONDS_OF_A_DAY + "d";
    }

    public static float convertDpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        if (activity == null) {
            return;
        }
        View target = view != null ? view : activity.getCurrentFocus();
        if (target == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    public static void setTextCursorToTheEnd(EditText editText) {
        if (editText != null && editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    public static void redirectToLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String parsingVolleyError(VolleyError error) {
        if (error == null) {
            return "unknown error";
        }
        if (error instanceof ShineRequestError) {
            return parsingShineRequestError((ShineRequestError) error);
        }
        if (error.networkResponse != null) {
            String body = error.networkResponse.data == null ? "" : new String(error.networkResponse.data);
            return "status " + error.networkResponse.statusCode + ": " + body;
        }
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    public static String parsingShineRequestError(ShineRequestError error) {
        if (error == null) {
            return "unknown error";
        }
        if (error.metaMessage != null) {
            return "code " + error.metaMessage.getCode() + ": " + error.metaMessage.getMessage();
        }
        if (error.networkResponse != null) {
            return "status " + error.networkResponse.statusCode;
        }
        return error.getClass().getSimpleName() + ": " + error.getMessage();
    }

    public static String Bitmap2StringBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Null when the picture can't be read. */
    public static Bitmap getBitmapFromURL(String src) {
        try (InputStream in = new URL(src).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            MLog.w(TAG, "getBitmapFromURL failed: " + src, e);
            return null;
        }
    }

    /** Downloads url into filePath; false when it fails. */
    public static boolean fetchFileFromUrl(String url, String filePath) {
        File file = new File(filePath);
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            MLog.w(TAG, "fetchFileFromUrl failed: " + url, e);
            file.delete();
            return false;
        }
    }
}
