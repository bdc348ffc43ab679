/*
 * Adapts a ResponseHandler to ResponseListener by passing every onResponse argument unchanged to
 * the delegate's handleResponse.
 */
package unnamed;

import java.util.List;
import java.util.Map;

public final class ResponseListenerAdapter implements ResponseListener {

    public final ResponseHandler delegate;

    public ResponseListenerAdapter(ResponseHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResponse(String name, int status, Throwable error, byte[] response, Map<String,
            List<String>> headers) {
        this.delegate.handleResponse(name, status, error, response, headers);
    }
}
