package com.obladex.prometheus.ui.ticket;

import android.app.Activity;
import android.app.Application;

import com.zendesk.sdk.network.impl.ZendeskConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketRequestTest {

    @Test
    public void submittedTicketReachesTheHelpDeskUnderTheUsersEmailAndTellsTheListener() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = ZendeskConfig.INSTANCE.getRequests().size();
        final AtomicInteger submitted = new AtomicInteger();

        TicketRequest request = TicketRequest.createTicketRequest(activity, 5, "amy@example.com",
                "Sync fails", "It stops at 50%", new TicketRequest.OnTicketSubmitListener() {
                    @Override
                    public void onTicketSubmitted() {
                        submitted.incrementAndGet();
                    }
                });
        request.sendRequest();
        request.get();
        ShadowLooper.idleMainLooper();

        List<String[]> requests = ZendeskConfig.INSTANCE.getRequests();
        assertEquals(before + 1, requests.size());
        assertArrayEquals(new String[]{"amy@example.com", "Sync fails", "It stops at 50%"},
                requests.get(requests.size() - 1));
        assertEquals(1, submitted.get());
    }
}
