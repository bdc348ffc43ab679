// Stand-in for the LINE SDK's own sign-in screen. LINE sign-in is an outside service that this
// host can't reach: the screen answers at once as a sign-in that failed.
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LineLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(LineLoginApi.EXTRA_ERROR, "LINE sign-in is not available"));
        finish();
    }
}
