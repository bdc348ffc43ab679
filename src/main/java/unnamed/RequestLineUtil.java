/*
 * Builds an HTTP/1.1 request line such as "GET /a?b=1 HTTP/1.1". The full URL replaces the path
 * only for plain HTTP sent through an HTTP proxy.
 */
package unnamed;

import java.net.Proxy;

public final class RequestLineUtil {
    public static String buildRequestLine(Request2 request, Proxy.Type proxyType) {
        StringBuilder result = new StringBuilder();
        result.append(request.getMethod());
        result.append(' ');
        if (usesAbsoluteUrl(request, proxyType)) {
            result.append(request.getUrl());
        } else {
            result.append(requestPath(request.getUrl()));
        }
        result.append(" HTTP/1.1");
        return result.toString();
    }

    public static boolean usesAbsoluteUrl(Request2 request, Proxy.Type proxyType) {
        // Example: an https request through an HTTP proxy gives false, so only the path and query
        // are sent.
        return !request.isHttps() && proxyType == Proxy.Type.HTTP;
    }

    public static String requestPath(RequestUrl url) {
        String path = url.getPath();
        String query = url.getQuery();
        return query != null ? path + '?' + query : path;
    }
}
