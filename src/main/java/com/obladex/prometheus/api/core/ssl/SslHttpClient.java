package com.obladex.prometheus.api.core.ssl;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * The TLS settings of the app's connections: the system's trusted certificates.
 */
public class SslHttpClient {

    public SSLSocketFactory getSocketFactory() {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
