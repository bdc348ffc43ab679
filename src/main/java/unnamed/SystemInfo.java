/*
 * Gathers device and build details into static fields when the class first loads, and assembles a
 * user-agent string from them. The app context comes from PrometheusApplication, so it must be
 * ready before this class is first touched. Static helpers cover platform-level checks, Bluetooth
 * availability and a persisted developer-mode preference.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.obladex.prometheus.app.PrometheusApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class SystemInfo {
    public static final String TAG;

    public static boolean developerMode;
    public static String version;
    public static String model;
    public static String manufacturer;
    public static String osRelease;
    public static int sdkVersion;
    public static String userAgent;
    public static String appVersion;

    static {
        TAG = "u12";
        try {
            // Decodes Build.MODEL's default-charset bytes as UTF-8. If that encoding is
            // unsupported, the model becomes "unknown".
            model = new String(Build.MODEL.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            model = "unknown";
        }
        manufacturer = Build.MANUFACTURER;
        osRelease = Build.VERSION.RELEASE;
        sdkVersion = Build.VERSION.SDK_INT;
        Context context = PrometheusApplication.getAppContext();
        // Must be assigned before buildUserAgent runs below, because that method reads version. It
        // is also the fallback for appVersion when the asset yields nothing.
        version = "2.20.1";
        // appVersion comes from the version.txt asset, or from version when the asset is missing
        // or its first line is empty.
        appVersion = readVersionFile(context);
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = version;
        }
        developerMode = false;
        userAgent = buildUserAgent(context);
    }

    /**
     * Returns the first line of the version.txt asset. Returns null when the asset cannot be
     * opened or read, or when that line is empty or missing; failures are only logged.
     */
    public static String readVersionFile(Context context) {
        String version = null;
        BufferedReader reader;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open("version.txt"), "UTF-8"));
            String gitVersion = reader.readLine();
            if (!TextUtils.isEmpty(gitVersion)) {
                version = gitVersion;
            }
            reader.close();
        } catch (Exception e) {
            Log.d(TAG, "Cannot load version file!");
        }
        return version;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String buildUserAgent(Context context) {
        // Built from version, not appVersion. For example, app name "Foo", model "X" and release
        // "10" give "Prometheus/Android##Foo;2.20.1;X;Android 10".
        return String.format("Prometheus/Android##%s;%s;%s;Android %s", new Object[] { getAppName(context), version, model, osRelease });
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isBleSupported(Context context) {
        return true;
    }

    public static boolean isBluetoothAvailable(Context context) {
        if (!isBleSupported(context)) {
            Logger.logDebug(TAG, "BLE not supported, cancel to notify.");
            return false;
        }
        // The result depends on the default adapter: false when the device has none (null) or it
        // is switched off, true otherwise.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            Logger.logDebug(TAG, "Bluetooth not enabled, cancel to notify.");
            return false;
        }
        return true;
    }

    public static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isDeveloperMode() {
        // Reads the persisted flag and returns false when it was never written.
        return SharedPrefs.getPreferences().getBoolean("shared_ref", "developer_mode", false);
    }

    /**
     * The preference is stored and persists, but the debug flags are static fields and last
     * only for this process.
     */
    public static void enableDeveloperMode() {
        SharedPrefs.getPreferences().putBoolean("shared_ref", "developer_mode", true);
        Logger.debugEnabled = true;
        RemoteLogger.debugEnabled = true;
        VolleyLog.DEBUG = true;
        Logger.logDebug(TAG, "Now you are a developer.");
    }
}
