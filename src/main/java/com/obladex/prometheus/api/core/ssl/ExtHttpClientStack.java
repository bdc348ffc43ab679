package com.obladex.prometheus.api.core.ssl;

import com.android.volley.toolbox.HurlStack;

/**
 * The HTTP stack of the app's request queues, opening https connections with the given client's
 * TLS settings.
 */
public class ExtHttpClientStack extends HurlStack {

    public ExtHttpClientStack(SslHttpClient client) {
        super(null, client.getSocketFactory());
    }
}
