/*
 * Skin that swaps the profile and home backgrounds for the story background drawable and leaves
 * every other drawable lookup to the DefaultSkin it extends.
 */
package com.obladex.prometheus.skin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.elvishew.okskin.exception.DrawableNotFoundException;
import com.elvishew.okskin.skin.DefaultSkin;
import com.obladex.prometheus.R;

public class OriginalSkin extends DefaultSkin {

    private Context mContext;

    public OriginalSkin(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public Drawable getDrawable(@DrawableRes int drawableResId) throws DrawableNotFoundException {
        // Both listed ids share one replacement, loaded through ContextCompat from the
        // constructor's context; any other id is left to the parent skin.
        switch (drawableResId) {
            case R.drawable.profile_background:  //take over profile background
            case R.drawable.home_background:  //take over home background
                return ContextCompat.getDrawable(mContext, R.drawable.story_background);

            default:
                return super.getDrawable(drawableResId);
        }
    }
}
