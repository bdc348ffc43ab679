/*
 * Central access point for the user's profile. Reads and saves of the current profile go through
 * ProfileService, but loadProfile reads QueryManager's local store directly. Server create and
 * update calls are handed to SyncRequests with a response listener. Avatar updates save the
 * profile first and then notify registered AvatarListeners. ProfileLimits supplies fixed numeric
 * bounds and a cutoff birth time.
 */
package unnamed;

import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.ProfileService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Control profile specific behaviours.
 */
public class ProfileManager {

    public interface AvatarListener {
        public void onAvatarChanged(String newAvatarPath);
    }

    public DatabaseHelper profileStore;
    public QueryManager localStore;
    public static volatile ProfileManager instance;
    public Profile profile;
    public List<AvatarListener> avatarListeners = new ArrayList<AvatarListener>();

    public ProfileManager() {
        profileStore = DatabaseHelper.getInstance();
        localStore = QueryManager.getInstance();
    }

    /**
     * Double-checked lazy singleton: the volatile field lets the unlocked first check see a fully
     * built instance, and the second check inside the lock stops two threads from each creating
     * one.
     */
    public static ProfileManager getInstance() {
        if (instance == null) {
            synchronized (ProfileManager.class) {
                if (instance == null) {
                    instance = new ProfileManager();
                }
            }
        }
        return instance;
    }

    public void updateProfileOnServer(Profile profile, ResponseListener<ProfileResponse> listener) {
        SyncRequests.profileRequests.updateProfile(listener, profile);
    }

    public void createProfileOnServer(Profile profile, ResponseListener<ProfileResponse> listener) {
        SyncRequests.profileRequests.createProfile(listener, profile);
    }

    /**
     * The argument order here is fields then listener, which is the reverse of this method's own
     * parameters.
     */
    public void updateProfileFieldsOnServer(ResponseListener<ProfileResponse> listener, Map<String, Object> fields) {
        SyncRequests.profileRequests.updateProfileFields(fields, listener);
    }

    public Profile getProfile() {
        // One current profile for the whole app: ProfileService holds it (never null on return,
        // a default profile until one is stored).
        return ProfileService.getInstance().getCurrentProfile();
    }

    /**
     * Takes the first profile found in the local store. If none exists and the flag is true, it
     * returns a new default profile that is not saved; otherwise it returns null.
     */
    public Profile loadProfile(boolean createEmptyProfileIfNotExist) {
        List profiles = localStore.queryAllDataWithType(Profile.class);
        Profile profile;
        if (profiles != null && profiles.size() != 0) {
            profile = (Profile) profiles.get(0);
        } else if (createEmptyProfileIfNotExist) {
            profile = new Profile();
            profile.setDefaultInfo();
        } else {
            profile = null;
        }
        return profile;
    }

    public static class ProfileLimits {
        public static double getLowerBound() {
            return 64.0;
        }

        public static double getUpperBound() {
            return 140.0;
        }

        /**
         * The GMT date 16 years before today at midnight. For example, if today is 10 May 2024
         * GMT, the result is 10 May 2008 00:00:00 GMT.
         */
        public static long getMaxBirthTimeMillis() {
            Calendar calendar = DateUtil.getGmtCalendar();
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 16);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Dividing by 1000 makes the returned value seconds since the epoch, not milliseconds.
            return calendar.getTimeInMillis() / 1000;
        }

    }

    public void mergeProfileFromServer(Profile profileFromServer) {
        // A null server profile is ignored, and nothing is saved or logged.
        if (profileFromServer == null) {
            return;
        }

        Profile profile = getProfile();
        // Server values are merged into the current profile, which is then saved, so local fields
        // the merge does not touch are kept.
        profile.updateProfileValuesFromProfile(profileFromServer);
        setProfile(profile);
        // The new Throwable carries the stack trace of this call site into the log entry.
        RemoteLogger.logInfoWithData("ProfileService", "saveProfileFromServer", new Throwable());
    }

    public void setProfile(Profile profile) {
        if (profile != null) {
            ProfileService.getInstance().saveOrUpdate(profile);
        }
    }

    public void clearProfile() {
        ProfileService.getInstance().cleanUp();
    }

    public void removeAvatarListener(AvatarListener listener) {
        if (avatarListeners.contains(listener)) {
            avatarListeners.remove(listener);
        }
    }

    /**
     * The profile is saved before listeners are told, so a listener that reads the profile sees
     * the new avatar.
     */
    public void updateAvatar(String avatar, long updatedAt) {
        Profile profile = getProfile();
        profile.setAvatar(avatar);
        profile.setUpdatedAt(updatedAt);
        setProfile(profile);
        notifyAvatarChanged(avatar);
    }

    public void addAvatarListener(AvatarListener listener) {
        // Duplicates are ignored, so each listener is called at most once for each change.
        if (!avatarListeners.contains(listener)) {
            avatarListeners.add(listener);
        }
    }

    public final void notifyAvatarChanged(String newAvatarPath) {
        // Listeners are called in the order they were registered; adding or removing a listener
        // from inside a callback would make the ArrayList iterator throw
        // ConcurrentModificationException.
        for (AvatarListener listener : avatarListeners) {
            listener.onAvatarChanged(newAvatarPath);
        }
    }
}
