/*
 * Static helpers that parse URL query strings into a Bundle of decoded key/value pairs and build a
 * user-agent string from device build fields.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

public class HttpUtils {
    public static Bundle parseQuery(String queryStr) {
        Bundle bundle = new Bundle();
        if (queryStr != null) {
            // Example: "a=1&b" gives a→"1" and b→""; "x=1=2" stores x→"1" because pieces after the
            // second are dropped, and a repeated key keeps its last value.
            for (String p : queryStr.split("&")) {
                String[] vs = p.split("=");
                try {
                    bundle.putString(URLDecoder.decode(vs[0], "UTF-8"), vs.length > 1 ? URLDecoder.decode(vs[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return bundle;
    }

    /**
     * A malformed or null url yields an empty Bundle, and a URI without a query passes null to
     * parseQuery, which also returns an empty Bundle.
     */
    public static Bundle parseUriQuery(String url) {
        try {
            return parseQuery(new URI(url).getQuery());
        } catch (Exception e) {
            return new Bundle();
        }
    }

    /**
     * Result is manufacturer-model, then release and fixed tokens joined by underscores, ending in
     * "android"; context and appKey are never read.
     */
    public static String buildUserAgent(Context context, String appKey) {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER).append("-");
        sb.append(Build.MODEL).append("_");
        sb.append(Build.VERSION.RELEASE).append("_");
        sb.append("weibosdk").append("_");
        sb.append("0041005000").append("_");
        sb.append("android");
        return sb.toString();
    }
}
