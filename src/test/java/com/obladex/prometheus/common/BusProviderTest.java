package com.obladex.prometheus.common;

import android.app.Application;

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

    static class ScreenEvent {
    }

    static class Subscriber {
        int received;

        @Subscribe
        public void onNaviToProfile(ScreenEvent event) {
            received++;
        }
    }

    @Test
    public void aScreenRegistersOnTheMainAndTheUiBusAndHearsEach() {
        Subscriber subscriber = new Subscriber();
        PrometheusBus.main.register(subscriber);
        BusProvider.getUIBusInstance().register(subscriber);
        try {
            PrometheusBus.main.post(new ScreenEvent());
            BusProvider.getUIBusInstance().post(new ScreenEvent());
        } finally {
            BusProvider.getUIBusInstance().unregister(subscriber);
            PrometheusBus.main.unregister(subscriber);
        }

        assertEquals(2, subscriber.received);
    }
}
