/*
 * Reskins a whole activity: on each skin change it passes the decor view of the activity's window
 * to OkSkin.applySkin together with the new skin.
 */
package com.elvishew.okskin.skinaware;

import android.app.Activity;

import com.elvishew.okskin.OkSkin;
import com.elvishew.okskin.Skin;

public class ActivityAware implements SkinAware {

    private Activity activity;

    public ActivityAware(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSkinChanged(Skin skin) {
        OkSkin.applySkin(activity.getWindow().getDecorView(), skin);
    }
}
