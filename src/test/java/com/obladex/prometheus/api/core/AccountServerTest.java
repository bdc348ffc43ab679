package com.obladex.prometheus.api.core;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.testing.ServerStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, profile and device jobs through APIClient against the stand-in server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    /** Collects one answer of a request, delivered on the main looper. */
    private static class Answer<T> implements RequestListener<T> {
        T response;
        VolleyError error;

        @Override
        public void onResponse(T response) {
            this.response = response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 500 && response == null && error == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }
    }

    @Rule
    public ServerStandIn server = new ServerStandIn();

    @Test
    public void signUpThenSignInAgainAndKeepProfileAndDevicesOnTheServer() throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "secret", signUp);
        assertNotNull(signUp.await().response.authToken);

        Answer<SignUpRequest> again = new Answer<>();
        APIClient.AuthApi.signUp("ann@example.com", "other", again);
        assertEquals(409, ((ShineRequestError) again.await().error).errorMessage.getStatus());

        Answer<SignInRequest> wrong = new Answer<>();
        APIClient.AuthApi.signIn("ann@example.com", "wrong", wrong);
        assertEquals(4011, ((ShineRequestError) wrong.await().error).errorMessage.getStatus());

        Answer<SignInRequest> signIn = new Answer<>();
        APIClient.AuthApi.signIn("ann@example.com", "secret", signIn);
        PrometheusApi.getInstance().setAuthorization(signIn.await().response.authToken);

        Profile profile = new Profile();
        profile.setName("Ann");
        Answer<ProfileRequest> created = new Answer<>();
        APIClient.ProfileApi.createProfile(created, profile);
        String userId = created.await().response.profile.getServerId();
        assertFalse(userId.isEmpty());

        Answer<ProfileRequest> loaded = new Answer<>();
        APIClient.ProfileApi.loadProfile(userId, loaded);
        assertEquals("Ann", loaded.await().response.profile.getName());

        Pedometer pedometer = new Pedometer();
        pedometer.setSerialNumberString("SH0AZ00001");
        Answer<PedometerRequest> linked = new Answer<>();
        APIClient.DeviceApi.createOrUpdatePedometer(pedometer, linked);
        assertNotNull(linked.await().response.pedometer.getServerId());

        Answer<DevicesRequest> devices = new Answer<>();
        APIClient.DeviceApi.listAllDevices(devices);
        assertEquals("SH0AZ00001", devices.await().response.devices.get(0).getSerialNumberString());
    }
}
