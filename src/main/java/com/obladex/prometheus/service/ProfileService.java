/*
 * Keeps one shared user profile in memory and in the local database, and hands create and update
 * calls to the profile API along with a caller's listener. getCurrentProfile() fills the cache on
 * first use, from the first stored profile or from a new default profile when none is stored.
 * saveOrUpdate() writes through and replaces the cache, while cleanUp() and deleteProfile() empty
 * it so the next read goes back to the database. Avatar changes are saved first and then passed to
 * registered listeners. DefaultProfile supplies the age-derived birth date and the height and
 * weight used as defaults.
 */
package com.obladex.prometheus.service;

import android.text.TextUtils;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.model.Profile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ProfileService {
    public static final String TAG = "ProfileService";

    public static final int DEFAULT_AGE = 32;
    public static final int DEFAULT_HEIGHT = 64;
    public static final int DEFAULT_WEIGHT = 140;

    /**
     * volatile so the double-checked lock in getInstance() publishes a fully built instance to
     * other threads.
     */
    private static volatile ProfileService service;

    /**
     * Listeners in registration order, without duplicates; notifyAvatarChanged() calls them in
     * that order.
     */
    private List<OnAvatarChangedListener> mOnAvatarChangedListeners;
    /**
     * Cached profile; null means the next getCurrentProfile() call re-reads the database.
     */
    private Profile currentProfile;
    private DatabaseHelper helper;
    private QueryManager queryManager;

    public static ProfileService getInstance() {
        if (service == null) {
            synchronized (ProfileService.class) {
                if (service == null) {
                    service = new ProfileService();
                }
            }
        }
        return service;
    }

    private ProfileService() {
        mOnAvatarChangedListeners = new ArrayList<>();
        helper = DatabaseHelper.getHelper();
        queryManager = QueryManager.getInstance();
    }

    public void createProfile(Profile profile, RequestListener<ProfileRequest> profileListener) {
        APIClient.ProfileApi.createProfile(profileListener, profile);
    }


    public void updateProfile(Profile p, RequestListener<ProfileRequest> profileUpdateListener) {
        APIClient.ProfileApi.updateProfile(profileUpdateListener, p);
    }

    /**
     * Sends only the given field map rather than a whole Profile, unlike updateProfile().
     */
    public void putChangedValueToServer(RequestListener<ProfileRequest> updateProfileListener, Map<String, Object> changedValue) {
        APIClient.ProfileApi.updateUserProfile(changedValue, updateProfileListener);
    }

    /**
     * Never returns null, since the fallback read is asked to create a default profile.
     */
    public Profile getCurrentProfile() {
        if (currentProfile == null) {
            MLog.d(TAG, "current profile is null");
            // A default profile built here is cached but not stored until saveOrUpdate() is
            // called.
            currentProfile = getCurrentProfile(true);
        }
        return currentProfile;
    }

    /**
     * Takes the first stored row; with no rows it returns a new default profile when
     * createIfNotExist is true, else null.
     */
    public Profile getCurrentProfile(boolean createIfNotExist) {
        Profile profile = null;
        List<Profile> profiles = (List<Profile>) queryManager.queryAllDataWithType(Profile.class);
        if (profiles == null || profiles.size() == 0) {
            if (createIfNotExist) {
                profile = new Profile();
                profile.setDefaultInfo();
            }
        } else {
            profile = profiles.get(0);
        }
        return profile;
    }

    public void saveOrUpdate(Profile p) {
        if (p != null) {
            // The cache is replaced along with the write, so later getCurrentProfile() calls
            // return this same object.
            currentProfile = p;
            helper.save(p);
        }
    }

    public boolean isCreatedProfile() {
        Profile profile = getCurrentProfile();
        // A non-empty server id marks the profile as already created on the server; one without it
        // exists only locally.
        return !TextUtils.isEmpty(profile.getServerId());
    }

    public void saveProfileFromServer(Profile p) {
        if (p != null) {
            // Server values are merged into the local profile, and that object is saved instead of
            // p.
            Profile currentProfile = getCurrentProfile();
            currentProfile.updateProfileValuesFromProfile(p);
            saveOrUpdate(currentProfile);
            MLog.d(TAG, "saveProfileFromServer", new Throwable());
        }
    }

    public void cleanUp() {
        currentProfile = null;
    }

    public void deleteProfile() {
        // Cleared first so no later read can return the deleted profile from the cache.
        currentProfile = null;
        // false avoids building a default profile just to delete it; with nothing stored, nothing
        // is deleted.
        Profile profile = getCurrentProfile(false);
        if (profile != null) {
            QueryManager.getInstance().delete(profile);
        }
    }

    public static class DefaultProfile {
        public static long defaultDateOfBirth() {
            Calendar calendar = DateUtil.calendarAtGMT0();

            // Same month and day, DEFAULT_AGE years back, on a GMT calendar.
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - ProfileService.DEFAULT_AGE);

            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // Returned in seconds; since the time is midnight GMT, the result is always a multiple
            // of 86400.
            return calendar.getTimeInMillis() / 1000;
        }

        public static double defaultHeight() {
            return  ProfileService.DEFAULT_HEIGHT;
        }

        public static double defaultWeight() {
            return ProfileService.DEFAULT_WEIGHT;
        }
    }

    /***********************************************************************************************************************
     * OnAvatarChangedListener
     **********************************************************************************************************************/
    public void updateAvatar(String url, long updatedAt) {
        Profile profile = getCurrentProfile();
        profile.setAvatar(url);
        profile.setUpdatedAt(updatedAt);
        // Saved before listeners run, so any listener reading the profile sees the new avatar.
        saveOrUpdate(profile);
        notifyAvatarChanged(url);
    }

    public interface OnAvatarChangedListener {
        void onAvatarChanged(String url);
    }

    public void addOnAvatarChangedListener(OnAvatarChangedListener l) {
        // Duplicate registrations are ignored, so each listener hears a change once.
        if (!mOnAvatarChangedListeners.contains(l)) {
            mOnAvatarChangedListeners.add(l);
        }
    }

    public void removeOnAvatarChangedListener(OnAvatarChangedListener l) {
        if (mOnAvatarChangedListeners.contains(l)) {
            mOnAvatarChangedListeners.remove(l);
        }
    }

    private void notifyAvatarChanged(String url) {
        for (OnAvatarChangedListener l : mOnAvatarChangedListeners) {
            l.onAvatarChanged(url);
        }
    }
}
