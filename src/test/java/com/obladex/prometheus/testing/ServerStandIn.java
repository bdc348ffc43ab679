package com.obladex.prometheus.testing;

import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.PrometheusApi;
import com.obladex.prometheus.api.request.auth.SignUpRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.model.Profile;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Starts the server stand-in of stubs/server on a free port of this machine for one test and
 * points the app's server settings at it: {@code @Rule public ServerStandIn server = new ServerStandIn();}
 * The app trusts the certificate that the stand-in answers https with (its avatar addresses).
 */
public class ServerStandIn extends ExternalResource {

    private Process process;

    @Override
    protected void before() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        process = new ProcessBuilder("python3", new File("stubs/server/prometheus_server.py").getAbsolutePath(),
                "--port", String.valueOf(port)).redirectErrorStream(true).start();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        for (java.lang.reflect.Field field : PrometheusConfig.class.getFields()) {
            if (field.getType() == String.class && field.get(null) != null) {
                field.set(null, ((String) field.get(null)).replaceFirst("127\\.0\\.0\\.1:\\d+", "127.0.0.1:" + port));
            }
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        try (InputStream certificate = new FileInputStream("stubs/server/localhost.crt")) {
            trusted.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509").generateCertificate(certificate));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    @Override
    protected void after() {
        process.destroy();
    }

    /**
     * Another user, made on the server as another phone would: signed up, with a profile of that
     * name (its handle the name in lower case, without spaces); the app's requests now go as that
     * user. Returns {token, user id}.
     */
    public static String[] userWithProfile(String email, String name) throws Exception {
        Answer<SignUpRequest> signUp = new Answer<>();
        APIClient.AuthApi.signUp(email, "secret", signUp);
        String token = signUp.await().response.authToken;
        PrometheusApi.getInstance().setAuthorization(token);
        Profile profile = new Profile();
        profile.setName(name);
        profile.setHandle(name.toLowerCase().replace(" ", ""));
        Answer<ProfileRequest> created = new Answer<>();
        APIClient.ProfileApi.createProfile(created, profile);
        return new String[]{token, created.await().response.profile.getServerId()};
    }
}
