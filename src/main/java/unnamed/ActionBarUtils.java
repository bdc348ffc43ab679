package unnamed;

import android.content.Context;

import com.zendesk.sdk.R;

/**
 * Utilities for managing the layout of the Toolbar / ActionBar.
 */
public class ActionBarUtils {

    /**
     * Gets the full height of the toolbar, including any containing tab layout.
     *
     * @param context for getting resources.
     * @return the toolbar height, including the tab layout height.
     */
    public static int getToolbarHeight(Context context) {
        // Both values are in pixels. For example, 168 px from the theme plus 144 px for the tab
        // layout gives 312 px.
        return ThemeUtils.getThemeDimensionPixelSize(context, R.attr.actionBarSize) +
                context.getResources().getDimensionPixelSize(com.obladex.prometheus.R.dimen.tablayout_height);
    }
}
