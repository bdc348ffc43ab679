package com.obladex.prometheus.database;

import android.text.TextUtils;

import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.model.Friend;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SocialProfile;
import com.obladex.prometheus.model.ThirdParty;

import java.util.List;

/**
 * Shared entry point over QueryManager for third-party links, the social profile and friend lists.
 */
public class SocialProfileService {
    private static SocialProfileService sDefaultInstance;

    private final QueryManager queryManager;

    public static synchronized  SocialProfileService getDefault() {
        if (sDefaultInstance == null) {
            sDefaultInstance = new SocialProfileService();
        }

        return sDefaultInstance;
    }

    private SocialProfileService() {
        queryManager = QueryManager.getInstance();
    }

    /**
     * Check whether a saved third party has the service "facebook".
     * @return return true: if we have find the one item with service "facebook", otherwise return false.
     */
    public boolean isConnectedToFacebook() {
        boolean isConnectToFacebook = false;
        List<ThirdParty> thirdPartyList = getThirdParties();

        // A null or empty list means not connected.
        if (thirdPartyList == null || thirdPartyList.size() == 0) {
            return isConnectToFacebook;
        }

        for (ThirdParty thirdPartyItem : thirdPartyList) {
            // Case-sensitive match; every stored ThirdParty needs a non-null service.
            if (thirdPartyItem.getService().equals("facebook")) {
                isConnectToFacebook = true;
                break;
            }
        }

        return isConnectToFacebook;
    }

    public List<ThirdParty> getThirdParties() {
        return queryManager.findAllThirdPartyService();
    }

    /**
     * Stored entries are deleted before the empty check, so null or an empty list clears them all.
     */
    public void saveThirdParties(List<ThirdParty> serverThirdparties) {
        queryManager.deleteThirdParties();
        if (serverThirdparties == null || serverThirdparties.size() == 0) {
            return;
        }

        //save third party for each data
        for (ThirdParty third : serverThirdparties) {
            queryManager.save(third);
        }

    }

    /**
     * Never returns null: without a stored social profile it derives one from the current profile,
     * or else returns a blank one. Neither fallback is saved.
     */
    public SocialProfile currentSocialProfile() {
        SocialProfile profile = queryManager.currentSocialProfile();
        if (profile == null) {
            Profile currentProfile = queryManager.currentProfile();
            if (currentProfile != null) {
                profile = currentProfile.deriveSocialProfile();
            } else {
                profile = new SocialProfile();
            }
        }

        return profile;
    }

    /**
     * Passing null just clears the stored profile.
     */
    public void saveSocialProfile(SocialProfile profile) {
        queryManager.deleteSocialProfile();
        if (profile != null) {
            queryManager.save(profile);
        }
    }



    /**
     * Get local friends list whose status is 3.
     */
    public List<Friend> loadLocalFriends() {

        return queryManager.findFriendsWithStatus(3);
    }

    /**
     * Friends with status 2.
     */
    public List<Friend> loadLocalFriendToMe() {
        return queryManager.findFriendsWithStatus(2);
    }

    /*
     * This method for determine user onboarding config
     *
     * @return 0 means the social profile has a handle
     * 1 means the social profile has no handle and facebook is not connected.
     * 2 means the social profile has no handle and facebook is connected.
     *
     */
    public  int getOnboardingConfig() {
        // Relies on currentSocialProfile() never returning null; a null handle counts as empty.
        SocialProfile socialProfile = currentSocialProfile();
        if (!TextUtils.isEmpty(socialProfile.getHandle())) {

            return 0;
        } else {
            if (!isConnectedToFacebook()) {
                return 1;
            } else {

                return 2;
            }
        }
    }

}
