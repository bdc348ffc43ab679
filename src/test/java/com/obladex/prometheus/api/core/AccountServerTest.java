package com.obladex.prometheus.api.core;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account, profile and device jobs through APIClient against the stand-in server of
 * stubs/server, started on a free port that the app's server setting is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {

    private Process server;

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

    @Before
    public void startServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new ProcessBuilder("python3", new File("stubs/server/prometheus_server.py").getAbsolutePath(),
                "--port", String.valueOf(port)).redirectErrorStream(true).start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        PrometheusConfig.apiServer = "http://127.0.0.1:" + port + "/v2/";
    }

    @After
    public void stopServer() {
        server.destroy();
    }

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
