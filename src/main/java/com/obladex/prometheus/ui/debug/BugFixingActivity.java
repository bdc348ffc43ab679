package com.obladex.prometheus.ui.debug;

import android.app.Activity;

/**
 * Empty activity with no layout or behaviour.
 */
public class BugFixingActivity extends Activity {

}
