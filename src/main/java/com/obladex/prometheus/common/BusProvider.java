package com.obladex.prometheus.common;

import com.obladex.prometheus.common.event.PrometheusBus;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event buses: the UI bus carries screen events on the main thread, beside the
 * project-wide {@link PrometheusBus} (the home and social screens register on both); the rest bus
 * carries results of server calls and may be posted to from any thread.
 */
public final class BusProvider {
    private static final Bus UI_BUS = new Bus(ThreadEnforcer.MAIN, "ui");
    private static final Bus REST_BUS = new Bus(ThreadEnforcer.ANY, "rest");

    private BusProvider() {
    }

    public static Bus getUIBusInstance() {
        return UI_BUS;
    }

    public static Bus getRestBusInstance() {
        return REST_BUS;
    }
}
