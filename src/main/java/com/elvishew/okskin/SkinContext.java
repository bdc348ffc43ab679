package com.elvishew.okskin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;

import com.elvishew.okskin.skinaware.NavigationBarAware;
import com.elvishew.okskin.skinaware.SkinAware;
import com.elvishew.okskin.skinaware.StatusBarAware;

import java.util.ArrayList;
import java.util.List;

/**
 * Context manages all of the {@link SkinAware}s in scope.
 */
class SkinContext {

    /**
     * Notification follows insertion order. Duplicates are kept, unlike subscribers in OkSkin.
     */
    private List<SkinAware> skinAwares = new ArrayList<>();
    private Skin currentSkin;
    private View rootView;

    SkinContext(Activity activity) {
        initAwares(activity);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initAwares(Activity activity) {
        // Below Lollipop, no bar awares are registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Navigation bar color and status bar color are new color attributes of Activity since
            // Build.VERSION_CODES.LOLLIPOP, we have to find them out on our own.
            Resources.Theme theme = activity.getTheme();
            TypedArray ta = theme.obtainStyledAttributes(R.styleable.OkSkin_Theme);

            // Register color setters on navigation bar so that we can change it when skin changes.
            int navigationBarColorResId = ta.getResourceId(R.styleable
                    .OkSkin_Theme_okskin_navigationBarColor, 0);
            // 0 means the theme does not set the attribute to a resource.
            if (navigationBarColorResId != 0) {
                addSkinAware(new NavigationBarAware(activity.getWindow(), navigationBarColorResId));
            }

            // Register color setters on status bar so that we can change it when skin changes.
            int statusBarColorResId = ta.getResourceId(R.styleable
                    .OkSkin_Theme_okskin_statusBarColor, 0);
            if (statusBarColorResId != 0) {
                addSkinAware(new StatusBarAware(activity.getWindow(), statusBarColorResId));
            }
            // Recycled only after both reads, since the TypedArray is unusable afterwards.
            ta.recycle();
        }
    }

    void addSkinAware(SkinAware skinAware) {
        skinAwares.add(skinAware);
    }

    void removeSkinAware(SkinAware skinAware) {
        skinAwares.remove(skinAware);
    }

    void notifySkinChanged(Skin skin) {
        // An exception from one aware stops the later ones and leaves currentSkin unchanged.
        for (SkinAware skinAware : skinAwares) {
            skinAware.onSkinChanged(skin);
        }

        // Assigned after the loop, so during the callbacks currentSkin still holds the previous
        // skin.
        this.currentSkin = skin;
    }
}
