package com.obladex.prometheus.ui.device;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.database.DatabaseHelper;
import com.obladex.prometheus.database.TimeZoneQueryManager;
import com.obladex.prometheus.testing.Answer;
import com.obladex.prometheus.testing.LinkedTracker;
import com.obladex.prometheus.testing.ServerStandIn;
import com.obladex.prometheus.testing.SignedInUser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A second time zone picked on its screen is kept on the server and listed again after a new sign-in on a wiped phone. */
@RunWith(RobolectricTestRunner.class)
public class SecondTimezoneServerTest {

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void pickedZoneIsListedAfterANewSignIn() throws Exception {
        LinkedTracker.signedInAndLinked("zones@example.com");
        ActivityController<SecondTimezoneActivity> screen = Robolectric.buildActivity(SecondTimezoneActivity.class,
                SecondTimezoneActivity.createIntent(RuntimeEnvironment.getApplication(), true)).setup();
        ListView suggestions = screen.get().findViewById(R.id.list_suggesting_time_zone);
        String city = ((com.obladex.prometheus.model.TimeZone) suggestions.getAdapter().getItem(0)).getCityName();
        screen.get().onItemClick(suggestions, null, 0, 0);
        // leaving the screen keeps the picked zones and sends them
        screen.pause().stop().destroy();
        SignedInUser.await(() -> false);

        DatabaseHelper.getHelper().resetDatabase();
        Answer<SignInRequest> signIn = new Answer<>();
        APIClient.AuthApi.signIn("zones@example.com", "Secret123", signIn);
        PrometheusApi.getInstance().setAuthorization(signIn.await().response.authToken);
        DataLoader.sharedInstance().resetLoadingStatus();
        DataLoader.sharedInstance().loadGlobalData();
        assertTrue(SignedInUser.await(() -> TimeZoneQueryManager.getInstance().queryAllTimeZone().stream()
                .anyMatch(zone -> city.equals(zone.getCityName()))));
    }
}
