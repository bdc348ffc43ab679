package unnamed;

import com.google.gson.Gson;
import com.obladex.prometheus.link.model.Button;

public class ButtonCache {
    public static final String TAG = "";
    public static volatile ButtonCache instance;

    public Gson gson = NetworkUtils.GSON;

    public static ButtonCache getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check stops two threads that both passed the first from
        // each creating one.
        if (instance == null) {
            synchronized (ButtonCache.class) {
                if (instance == null) {
                    instance = new ButtonCache();
                }
            }
        }

        return instance;
    }

    public Button getButton(String deviceID) {
        String key = "button_" + deviceID;
        String buttonString = Preferences.getInstance().getString("device_cache", key, null);

        Button button = null;
        try{
            // A missing entry gives a null string, which Gson turns into null; malformed JSON
            // throws and is logged, and both cases reach the fallback below.
            button = gson.fromJson(buttonString, Button.class);
        } catch (Exception e) {
            RemoteLogger.logWarningWithData(TAG, "Get button fatal", e);
        }

        if (button == null) {
            button = Button.fromString(deviceID);
        }

        return button;
    }

    public boolean isTripleTapMappedToActivityTagging(String deviceID) {
        // A device whose flag was never set reads as true.
        return Preferences.getInstance().getBoolean("device_cache", "is_triple_tap_mapped_to_activity_tagging_" + deviceID, true);
    }

    public void setTripleTapMappedToActivityTagging(String deviceID, boolean bMapped) {
        Preferences.getInstance().putBoolean("device_cache", "is_triple_tap_mapped_to_activity_tagging_" + deviceID, bMapped);
    }

    public void saveButton(String deviceID, Button button) {
        String key = "button_" + deviceID;
        Preferences.getInstance().putString("device_cache", key, gson.toJson(button));
    }

    public void removeButton(String deviceID) {
        String key = "button_" + deviceID;
        Preferences.getInstance().remove("device_cache", key);
    }

}
