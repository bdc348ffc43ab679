/*
 * Adapts either a thrown error or an API response to the ErrorResponse interface, so callers can
 * read reason, status and network failure the same way. Each constructor sets only one of the two
 * fields and leaves the other null.
 */
package unnamed;

import com.zendesk.service.ErrorResponse;

import java.io.IOException;

public class ErrorResponseWrapper implements ErrorResponse {
    public Throwable	throwable;
    public ApiResponse	response;

    public ErrorResponseWrapper(Throwable throwable) {
        this.throwable = throwable;
    }

    public ErrorResponseWrapper(ApiResponse response) {
        this.response = response;
    }

    public static ErrorResponseWrapper fromThrowable(Throwable throwable) {
        return new ErrorResponseWrapper(throwable);
    }

    public static ErrorResponseWrapper fromResponse(ApiResponse response) {
        return new ErrorResponseWrapper(response);
    }

    @Override
    public String getReason() {
        // A throwable takes precedence over any response, and its message may itself be null.
        if (throwable != null) {
            return throwable.getMessage();
        }

        StringBuilder sb = new StringBuilder();
        if (response != null) {
            if (StringUtils2.hasLength(response.message())) {
                sb.append(response.message());
            } else {
                // With no message the numeric code is used, so a code of 404 gives the reason
                // "404"; with neither field set the reason is an empty string.
                sb.append(response.code());
            }
        }

        return sb.toString();
    }

    @Override
    public int getStatus() {
        // Returns -1 when there is no response, as in the throwable case.
        return response != null ? response.code() : -1;
    }

    @Override
    public boolean isNetworkError() {
        return throwable != null && throwable instanceof IOException;
    }
}
