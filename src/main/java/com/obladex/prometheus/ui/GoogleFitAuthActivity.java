// Stand-in: the screen that would let Google's sign-in resolve a failed Google Fit connection.
// No Google sign-in service runs here, so it closes at once and nothing gets authorized.
package com.obladex.prometheus.ui;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened with the failed connection's client type (or export flag) when Google Fit needs the
 * user's consent; without a Google sign-in service it only returns "cancelled".
 */
public class GoogleFitAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
