package com.obladex.prometheus.common;

import android.app.Application;

import com.obladex.prometheus.common.event.NaviToProfileEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusProviderTest {

    static class Subscriber {
        int received;

        @Subscribe
        public void onNaviToProfile(NaviToProfileEvent event) {
            received++;
        }
    }

    @Test
    public void eventPostedOnTheMainBusReachesUiBusSubscribers() {
        Subscriber subscriber = new Subscriber();
        BusProvider.getUIBusInstance().register(subscriber);
        try {
            PrometheusBus.main.post(new NaviToProfileEvent());
        } finally {
            BusProvider.getUIBusInstance().unregister(subscriber);
        }

        assertEquals(1, subscriber.received);
    }
}
