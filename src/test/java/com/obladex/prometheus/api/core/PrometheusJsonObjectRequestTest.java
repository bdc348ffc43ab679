package com.obladex.prometheus.api.core;

import android.util.Base64;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.obladex.prometheus.api.request.auth.SignInRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrometheusJsonObjectRequestTest {

    private static NetworkResponse answer(int status, String body) {
        return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", "application/json; charset=utf-8"), false);
    }

    @Test
    public void signInSendsBasicCredentialsAndReadsTheToken() throws Exception {
        SignInRequest request = SignInRequest.buildRequest("ann@example.com", "secret", null);
        String expected = "Basic " + Base64.encodeToString("ann@example.com:secret".getBytes(), Base64.NO_WRAP);
        assertEquals(expected, request.getHeaders().get("Authorization"));

        Response<SignInRequest> response = request.parseNetworkResponse(
                answer(200, "{\"authToken\":\"t-1\",\"userId\":\"u-1\",\"meta\":{\"code\":1000}}"));

        assertEquals("t-1", response.result.authToken);
        assertTrue(response.result.requestIsOK());
    }

    @Test
    public void devicesAnswerWithAnErrorCodeIsNotOk() {
        DevicesRequest request = DevicesRequest.listAllDeviceRequest(null);

        Response<DevicesRequest> response = request.parseNetworkResponse(
                answer(200, "{\"meta\":{\"code\":1101,\"message\":\"no such user\"}}"));

        assertFalse(response.result.requestIsOK());
        assertEquals(1101, response.result.returnRespResult());
        assertEquals("no such user", response.result.metaMessage.getMessage());
        assertNull(response.result.devices);
    }

    @Test
    public void errorBodyWithoutMetaIsReadAsErrorMessage() {
        ShineRequestError error = new ShineRequestError(new com.android.volley.VolleyError(answer(401,
                "{\"status\":4011,\"message\":\"Wrong email or password\",\"passwordExpire\":true}")), null);

        assertNull(error.metaMessage);
        assertEquals(4011, error.errorMessage.getStatus());
        assertTrue(error.errorMessage.isPasswordExpire());
    }
}
