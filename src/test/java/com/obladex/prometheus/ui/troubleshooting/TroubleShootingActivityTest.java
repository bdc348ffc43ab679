package com.obladex.prometheus.ui.troubleshooting;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.obladex.prometheus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TroubleShootingActivityTest {

    @Test
    public void supportIntentOpensTheEmailStepWhichRefusesAnInvalidAddress() {
        Intent intent = TroubleShootingActivity.getEmailSupportIntent(
                RuntimeEnvironment.getApplication(), 6, "sync keeps failing");
        TroubleShootingActivity activity = Robolectric.buildActivity(TroubleShootingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment shown = activity.getFragmentManager().findFragmentByTag(SupportEmailFragment.class.getSimpleName());
        assertTrue(shown instanceof SupportEmailFragment);
        EditText address = (EditText) shown.getView().findViewById(R.id.et_tsg_email_address);
        View next = shown.getView().findViewById(R.id.tsg_next_button);

        address.setText("not an address");
        assertFalse(next.isEnabled());
        address.setText("someone@example.com");
        assertTrue(next.isEnabled());
    }
}
