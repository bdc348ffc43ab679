/*
 * Lazily created singleton that gathers settings access: lookups go through QueryManager, saves
 * through DatabaseHelper, and remote posting through SyncRequests. getInstance is synchronized,
 * and both helpers are fetched once in the constructor.
 */
package unnamed;

import com.obladex.prometheus.model.Settings;

import java.util.Map;

public class SettingsManager {
    public QueryManager settingsStore;
    public DatabaseHelper settingsCloud;
    public static SettingsManager instance;

    public SettingsManager() {
        settingsStore = QueryManager.getInstance();
        settingsCloud = DatabaseHelper.getInstance();
    }

    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager();
        }
        return instance;
    }
    public Settings getSettingsById(long settingsId) {
        // Takes the settings recorded at or before the given id; when none exist, it builds a new
        // Settings from the current settings, so the result is never null.
        Settings settingsById = settingsStore.findSettingsAtOrBefore(settingsId);
        if (settingsById == null) {
            return new Settings(Settings.currentSettings());
        }
        return settingsById;
    }

    public void fetchSettings(ResponseListener<SettingsResponse> listener, Map<String, Object> params){
        // Posts params as a settings request; the reply reaches listener.
        SyncRequests.HealthDataRequests.postSettings(params, listener);
    }

    public void saveSettings(Settings settings) {
        settingsCloud.saveOrUpdate(settings);
    }
    public Settings getCurrentSettings() {
        return Settings.currentSettings();
    }
}
