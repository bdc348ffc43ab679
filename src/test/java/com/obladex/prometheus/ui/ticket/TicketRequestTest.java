package com.obladex.prometheus.ui.ticket;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obladex.prometheus.R;
import com.obladex.prometheus.ui.troubleshooting.ResultFragment;
import com.obladex.prometheus.ui.troubleshooting.SupportEmailFragment;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;
import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A support ticket sent from the support screen that the device linking opens when no tracker is
 * found, to the help desk stand-in (stubs' ZendeskConfig).
 */
@RunWith(RobolectricTestRunner.class)
public class TicketRequestTest {

    @Test
    public void ticketFromTheSupportScreenReachesTheHelpDeskUnderTheUsersEmail() throws Exception {
        int before = ZendeskConfig.INSTANCE.getRequests().size();
        Intent intent = TroubleShootingActivity.getEmailSupportIntent(RuntimeEnvironment.getApplication(), 6, "No tracker found");
        TroubleShootingActivity activity = Robolectric.buildActivity(TroubleShootingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment email = activity.getFragmentManager().findFragmentByTag(SupportEmailFragment.class.getSimpleName());
        ((EditText) email.getView().findViewById(R.id.et_tsg_email_address)).setText("amy@example.com");
        email.getView().findViewById(R.id.tsg_next_button).performClick();

        String result = ResultFragment.class.getSimpleName();
        for (int i = 0; i < 200 && activity.getFragmentManager().findFragmentByTag(result) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(activity.getFragmentManager().findFragmentByTag(result));
        List<String[]> requests = ZendeskConfig.INSTANCE.getRequests();
        assertEquals(before + 1, requests.size());
        assertArrayEquals(new String[]{"amy@example.com", "Issue type 6", "No tracker found"}, requests.get(requests.size() - 1));
    }
}
