// Stand-in for the LINE SDK's sign-in entry. LINE sign-in is an outside service that this host
// can't reach: the sign-in intent opens the SDK's stand-in screen (LineLoginActivity), which
// answers as a failed sign-in; a result read back is an error, or a cancel when there is none.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginApi {
    private static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_ERROR = "error";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent(context, LineLoginActivity.class).putExtra(EXTRA_CHANNEL_ID, channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null,
                new LineApiError(data.getStringExtra(EXTRA_ERROR)));
    }
}
