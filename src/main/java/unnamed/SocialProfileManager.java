/*
 * Reads and writes social data through the shared QueryManager. Third parties are replaced as a
 * whole set, and the connection status is worked out from the social profile's handle and the
 * stored third parties. getSocialProfile falls back to a profile derived from the current profile,
 * or to a blank one.
 */
package unnamed;

import android.text.TextUtils;

import com.obladex.prometheus.common.utils.QueryManager;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.model.SocialProfile;
import com.obladex.prometheus.model.ThirdParty;

import java.util.Iterator;
import java.util.List;

/**
 * Lazily created singleton over the shared QueryManager.
 */
public class SocialProfileManager
{
    public static SocialProfileManager instance;

    public final QueryManager dataStore;

    public SocialProfileManager()
    {
        this.dataStore = QueryManager.getInstance();
    }

    public static synchronized SocialProfileManager getInstance()
    {
        if (instance == null) {
            instance = new SocialProfileManager();
        }
        return instance;
    }

    public void saveThirdParties(List<ThirdParty> thirdParties)
    {
        // The old entries are deleted first, so a null or empty list simply clears every stored
        // third party.
        this.dataStore.deleteThirdParties();
        if ((thirdParties != null) && (thirdParties.size() != 0)) {
            Iterator iterator = thirdParties.iterator();
            for (;;)
            {
                if (!iterator.hasNext()) {
                    break;
                }
                ThirdParty thirdParty = (ThirdParty)iterator.next();
                this.dataStore.save(thirdParty);
            }
        }
    }

    public int getConnectionStatus()
    {
        // Returns 0 when the profile has a handle. Otherwise it returns 2 if a "facebook" third
        // party is stored and 1 if not; for example, an empty handle with one stored "facebook"
        // entry gives 2.
        if (!TextUtils.isEmpty(getSocialProfile().getHandle())) {
            return 0;
        }
        return hasFacebookAccount() ? 2 : 1;
    }

    public List<ThirdParty> getThirdParties()
    {
        return this.dataStore.findAllThirdPartyService();
    }

    public boolean hasFacebookAccount()
    {
        List thirdParties = getThirdParties();
        if ((thirdParties != null) && (thirdParties.size() != 0))
        {
            Iterator iterator = thirdParties.iterator();
            while (iterator.hasNext())
            {
                ThirdParty thirdParty = (ThirdParty)iterator.next();
                // The match is exact and case-sensitive, and the loop stops at the first hit.
                if (thirdParty.getService().equals("facebook")) {
                    return true;
                }
            }
        }
        return false;
    }

    public SocialProfile getSocialProfile()
    {
        SocialProfile socialProfile = this.dataStore.currentSocialProfile();
        // The stored social profile wins; without one, a profile is derived from the current
        // Profile, or a new empty SocialProfile is used, so the result is never null.
        if (socialProfile == null)
        {
            Profile profile = this.dataStore.currentProfile();
            socialProfile = profile != null ? profile.deriveSocialProfile() : new SocialProfile();
        }
        return socialProfile;
    }
}
