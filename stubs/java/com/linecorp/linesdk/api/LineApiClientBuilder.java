// Stand-in for the LINE SDK's API client builder (only made, never built, by the app).
package com.linecorp.linesdk.api;

import android.content.Context;

public class LineApiClientBuilder {

    public LineApiClientBuilder(Context context, String channelId) {
    }
}
