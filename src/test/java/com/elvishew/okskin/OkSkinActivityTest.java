package com.elvishew.okskin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obladex.prometheus.R;
import com.obladex.prometheus.skin.DarkSkin;
import com.obladex.prometheus.skin.LightSkin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkSkinActivityTest {

    /** A screen with one view whose background names a colour that skins replace. */
    public static class SkinnedActivity extends OkSkinActivity {
        View skinned;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            AttributeSet attrs = Robolectric.buildAttributeSet()
                    .addAttribute(R.attr.okskin_background, "@color/windowBackgroundColor")
                    .build();
            // The view is made the way the activity's inflater makes each tag of a layout.
            skinned = LayoutInflater.from(this).getFactory2()
                    .onCreateView(null, "TextView", this, attrs);
            setContentView(skinned);
        }
    }

    @Test
    public void skinnedViewTakesTheSkinColourAndFollowsASkinChange() {
        Application app = RuntimeEnvironment.getApplication();
        OkSkin.setSkin(new DarkSkin(app, "black"));
        SkinnedActivity activity = Robolectric.buildActivity(SkinnedActivity.class).setup().get();

        assertEquals(ContextCompat.getColor(app, R.color.windowBackgroundColorDark),
                ((ColorDrawable) activity.skinned.getBackground()).getColor());

        // A skin without its own window colour falls back to the app's.
        OkSkin.setSkin(new LightSkin(app, "wave"));
        assertEquals(ContextCompat.getColor(app, R.color.windowBackgroundColor),
                ((ColorDrawable) activity.skinned.getBackground()).getColor());
    }
}
