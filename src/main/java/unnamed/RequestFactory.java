package unnamed;

import java.util.Map;

/**
 * RequestFactory produces HttpRequests. It is stateless.
 */
public class RequestFactory {
    /**
     * Builds a new HttpRequest on every call, passing the arguments straight to its constructor.
     */
    public HttpRequest create(HttpMethod method, String url, Map<String,String> headers) {
        return new HttpRequest(method, url, headers);
    }
}
