package com.obladex.prometheus.common.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.obladex.prometheus.database.SocialProfileService;
import com.obladex.prometheus.model.ThirdParty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import unnamed.ThirdPartyManager;

/** The linked services kept after a friend search reports some of them failing. */
@RunWith(RobolectricTestRunner.class)
public class SocialSdkManagerTest {

    /** Of facebook, line and google, line failed: facebook and google stay linked and stored. */
    @Test
    public void onlyTheFailedServiceIsDropped() {
        List<ThirdParty> linked = new ArrayList<>();
        for (String service : new String[]{"facebook", "line", "google"}) {
            ThirdParty thirdParty = new ThirdParty();
            thirdParty.service = service;
            linked.add(thirdParty);
        }
        SocialSdkManager.resetListUserLinkedThirdParties(Collections.singletonList("line"), linked);
        List<String> stored = new ArrayList<>();
        for (ThirdParty thirdParty : SocialProfileService.getDefault().getThirdParties()) {
            stored.add(thirdParty.getService());
        }
        assertEquals(new HashSet<>(Arrays.asList("facebook", "google")), new HashSet<>(stored));
    }

    /** Filtering facebook, line and google by the name line keeps line alone. */
    @Test
    public void filteringByNameKeepsTheNamedService() {
        List<ThirdParty> linked = new ArrayList<>();
        for (String service : new String[]{"facebook", "line", "google"}) {
            ThirdParty thirdParty = new ThirdParty();
            thirdParty.service = service;
            linked.add(thirdParty);
        }
        List<ThirdParty> kept = ThirdPartyManager.filterThirdParties(Collections.singletonList("line"), linked);
        assertEquals(1, kept.size());
        assertEquals("line", kept.get(0).getService());
    }

    /** The user backs out of Google's sign-in, which returns no data: the sign-in fails. */
    @Test
    public void googleSignInLeftWithoutDataFails() {
        final boolean[] failed = new boolean[1];
        GoogleSdk google = GoogleSdk.sharedInstance();
        google.startAuthorize(Robolectric.buildActivity(Activity.class).setup().get(), new AbsSocialSdkInterface.AuthCallback() {
            public void onAuthSuccess(AbsSocialSdkInterface sdk, String accessToken) {
            }

            public void onAuthCancel(AbsSocialSdkInterface sdk) {
            }

            public void onAuthFailed(AbsSocialSdkInterface sdk) {
                failed[0] = true;
            }

            public void onAuthAppNotInstalled(AbsSocialSdkInterface sdk) {
            }
        });
        google.onActivityResult(9002, Activity.RESULT_CANCELED, null);
        assertTrue(failed[0]);
    }
}
