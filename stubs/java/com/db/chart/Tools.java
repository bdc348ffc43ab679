// Stand-in for the chart library's Tools (com.db.chart, no registry serves it): the unit helper the app calls.
package com.db.chart;

import android.content.res.Resources;

public class Tools {

    /**
     * Density-independent pixels to screen pixels, with the system's display metrics.
     */
    public static float fromDpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
