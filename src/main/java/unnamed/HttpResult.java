/*
 * Holds the status code, body text and header map of an OkHttp Response in one value. fromResponse
 * reads the whole body while copying it.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Response;

public class HttpResult {

    public int code;
    public String bodyText;
    public HeaderMap headers;

    public HttpResult(int code, String bodyText, HeaderMap headers) {
        this.code = code;
        this.bodyText = bodyText;
        this.headers = headers;
    }

    public int getCode() {
        return code;
    }

    public String getBodyText() {
        return bodyText;
    }

    public String getHeader(String key) {
        // The header map is used as given, so a result built with null headers throws here.
        return headers.get(key);
    }

    public static HttpResult fromResponse(Response response) throws IOException {
        int code = response.code();
        HeaderMap headers = response.r();
        // This consumes the body stream, so the response body cannot be read again afterwards; a
        // missing body gives null text.
        String bodyText = response.body() == null ? null : response.body().string();
        HttpResult result = new HttpResult(code, bodyText, headers);

        return result;
    }
}
