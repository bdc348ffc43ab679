package com.obladex.prometheus.common;

import com.obladex.prometheus.common.event.PrometheusBus;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's event buses: the UI bus is the one project-wide {@link PrometheusBus}; the rest bus
 * carries results of server calls and may be posted to from any thread.
 */
public final class BusProvider {
    private static final Bus REST_BUS = new Bus(ThreadEnforcer.ANY, "rest");

    private BusProvider() {
    }

    public static Bus getUIBusInstance() {
        return PrometheusBus.main;
    }

    public static Bus getRestBusInstance() {
        return REST_BUS;
    }
}
