package com.elvishew.okskin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elvishew.okskin.skinaware.SkinAware;

/**
 * Activity whose views take the current skin: its inflater is observed from creation, and a skin
 * change reaches its window.
 */
public class OkSkinActivity extends AppCompatActivity implements SkinAware {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        OkSkin.onPreCreate(this);
        super.onCreate(savedInstanceState);
        OkSkin.onViewCreated(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkSkin.onDestroy(this);
    }

    /**
     * Called by {@link OkSkin#setSkin(Skin)} for each live activity.
     */
    public void notifySkinChanged(Skin skin) {
        onSkinChanged(skin);
    }

    /**
     * Recolours this activity's window; screens that redraw more on a skin change override it.
     */
    @Override
    public void onSkinChanged(Skin skin) {
        OkSkin.applySkin(this, skin);
    }
}
