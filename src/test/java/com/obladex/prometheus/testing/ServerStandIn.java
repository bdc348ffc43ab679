package com.obladex.prometheus.testing;

import com.obladex.prometheus.app.PrometheusConfig;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Starts the server stand-in of stubs/server on a free port of this machine for one test and
 * points the app's server settings at it: {@code @Rule public ServerStandIn server = new ServerStandIn();}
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
    }

    @Override
    protected void after() {
        process.destroy();
    }
}
