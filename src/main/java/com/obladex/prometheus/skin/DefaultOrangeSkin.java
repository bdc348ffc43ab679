/*
 * Library default skin that changes only the profile and home background drawables, both to
 * story_background; all other drawables and colors come from okskin's DefaultSkin.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.skin.DefaultSkin;
import com.obladex.prometheus.R;

public class DefaultOrangeSkin extends DefaultSkin {
    private Context mContext;
    private SkinManager mSkinManager;

    public DefaultOrangeSkin(Context context) {
        super(context);
        mContext = context;
        mSkinManager = SkinManager.getInstance(mContext);
    }

    @Override
    public Drawable getDrawable(@DrawableRes int resId) throws DrawableNotFoundException {
        // Loaded directly from the app's resources, bypassing the library's lookup.
        if (resId == R.drawable.profile_background ||
                resId == R.drawable.home_background) {
            return ContextCompat.getDrawable(mContext, R.drawable.story_background);
        } else {
            return super.getDrawable(resId);
        }
    }
}
