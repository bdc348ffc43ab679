/*
 * Declares the shine link scheme names. parse reads the intent's data but returns null in every
 * case.
 */
package com.obladex.prometheus.app;

import android.content.Context;
import android.content.Intent;

public class ExternalLinkParser {
    public static final String EXTERNAL_LINK_SCHEME = "shine";

    private static final String EXTERNAL_LINK_SCHEME_PRODUCTION = "shine";
    private static final String EXTERNAL_LINK_SCHEME_STAGGING = "shine-internal";

    public static Intent parse(Context context, Intent intent) {
        intent.getData();
        return null;
    }
}
