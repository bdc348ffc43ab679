// Stand-in for the Zendesk SDK's error response, with the member names the app implements.
package com.zendesk.service;

public interface ErrorResponse {
    boolean isNetworkError();

    String getReason();

    int getStatus();
}
