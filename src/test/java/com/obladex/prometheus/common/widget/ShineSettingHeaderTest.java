package com.obladex.prometheus.common.widget;

import android.app.Activity;
import android.app.Application;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.obladex.prometheus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShineSettingHeaderTest {

    @Test
    public void headerShowsItsTextAndTheHelpIconItsAttributesAskFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.headerText, "Goals")
                .addAttribute(R.attr.headerTutorialEnabled, "true")
                .build();

        ShineSettingHeader header = new ShineSettingHeader(activity, attrs);

        assertEquals("Goals", ((TextView) header.findViewById(R.id.setting_header_tv)).getText().toString());
        assertEquals(View.VISIBLE, header.findViewById(R.id.help_tutorial_iv).getVisibility());
    }
}
