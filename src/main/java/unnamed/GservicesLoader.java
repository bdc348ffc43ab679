package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.util.Log;

public final class GservicesLoader
        implements ValueLoader {
    public static GservicesLoader instance;
    public final Context context;
    public final ContentObserver contentObserver;

    public GservicesLoader() {
        this.context = null;
        this.contentObserver = null;
    }

    public GservicesLoader(Context context) {
        this.context = context;
        this.contentObserver = new GservicesObserver(this, null);
        context.getContentResolver().registerContentObserver(GservicesSettings.CONTENT_URI, true, this.contentObserver);
    }

    public static GservicesLoader getInstance(Context context) {
        synchronized (GservicesLoader.class) {
            if (instance == null) {
                // Without the permission a loader without context is used, which always returns null.
                boolean isPermissionGranted = PermissionChecker.checkSelfPermission(context, "com.google.android.providers.gsf.permission.READ_GSERVICES") == 0;
                instance = isPermissionGranted ? new GservicesLoader(context) : new GservicesLoader();
            }
            return instance;
        }
    }

    public final String getGservicesValue(String name) {
        String value;
        if (context == null) {
            return null;
        }
        try {
            // An IllegalStateException or SecurityException from the read is logged with the
            // setting name and turned into null, the same result a missing setting gives.
            value = IdentityUtils.callWithIdentityFallback(() -> GservicesSettings.getString(context.getContentResolver(), name, null));
        } catch (IllegalStateException | SecurityException e) {
            String nameText = String.valueOf(name);
            String tag = "GservicesLoader";
            Log.e(tag, nameText.length() != 0 ? "Unable to read GServices for: ".concat(nameText) : new String("Unable to read GServices for: "), e);
            return null;
        }
        return value;
    }

    /**
     * As a static synchronized method this holds the same class lock as getInstance, so a reset
     * cannot interleave with creating the instance.
     */
    public static synchronized void reset() {
        if (instance != null && instance.context != null && instance.contentObserver != null) {
            instance.context.getContentResolver().unregisterContentObserver(instance.contentObserver);
        }
        instance = null;
    }

    @Override
    public final Object getValue(String str) {
        return getGservicesValue(str);
    }
}
